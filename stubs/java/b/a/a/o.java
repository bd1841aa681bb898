// Stand-in for androidx.appcompat.app.AppCompatActivity.
package b.a.a;

import androidx.appcompat.widget.Toolbar;

public class o extends b.k.a.i {
    private Toolbar supportToolbar;
    private a supportActionBar;

    /** setSupportActionBar: the toolbar becomes the action bar unless the window decor has one. */
    public void a(Toolbar toolbar) {
        supportToolbar = toolbar;
        try {
            setActionBar(toolbar);
        } catch (IllegalStateException decorHasActionBar) {
            // The theme supplies a window action bar; the toolbar stays a plain view.
        }
    }

    /** getSupportActionBar: never null. */
    public a j() {
        if (supportActionBar == null) {
            supportActionBar = new a(this);
        }
        return supportActionBar;
    }
}
