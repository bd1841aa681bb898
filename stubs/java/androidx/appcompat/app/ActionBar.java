// Stand-in for androidx.appcompat.app.ActionBar (as returned by AppCompatActivity.getSupportActionBar()).
package androidx.appcompat.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        // Acts on the platform action bar; with none, nothing happens.
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
