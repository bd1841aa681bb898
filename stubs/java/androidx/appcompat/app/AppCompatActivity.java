// Stand-in for androidx.appcompat.app.AppCompatActivity.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private Toolbar supportToolbar;
    private ActionBar supportActionBar;

    /** The toolbar becomes the action bar unless the window decor has one. */
    public void setSupportActionBar(Toolbar toolbar) {
        supportToolbar = toolbar;
        try {
            // AppCompat throws here when the window decor has an action bar, but this stub
            // swallows the exception.
            setActionBar(toolbar);
        } catch (IllegalStateException decorHasActionBar) {
            // The theme supplies a window action bar; the toolbar stays a plain view.
        }
    }

    /** Never null. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
