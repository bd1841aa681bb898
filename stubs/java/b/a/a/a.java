// Stand-in for androidx.appcompat.app.ActionBar (as returned by AppCompatActivity.getSupportActionBar()).
package b.a.a;

import android.app.ActionBar;
import android.app.Activity;

public class a {
    private final Activity activity;

    a(Activity activity) {
        this.activity = activity;
    }

    /** hide */
    public void e() {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
