// Stand-in for androidx.appcompat.app.AppCompatActivity.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends androidx.fragment.app.FragmentActivity {
    private Toolbar supportToolbar;
    private ActionBar supportActionBar;

    /** setSupportActionBar: the toolbar becomes the action bar unless the window decor has one. */
    public void setSupportActionBar(Toolbar toolbar) {
        supportToolbar = toolbar;
        try {
            setActionBar(toolbar);
        } catch (IllegalStateException decorHasActionBar) {
            // The theme supplies a window action bar; the toolbar stays a plain view.
        }
    }

    /** getSupportActionBar: never null. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
