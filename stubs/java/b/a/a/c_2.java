// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle.
package b.a.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import b.a.c.a.f_2;

public class c_2 implements DrawerLayout.DrawerListener {
    /** Sets the indicator on the toolbar. */
    public final ToolbarDelegate a;
    public DrawerLayout b_3;
    /** The arrow drawable. */
    public f_2 c;
    /** Drawer indicator enabled. */
    public boolean e = true;
    /** Open / close description resources. */
    public int f;
    public int g;
    /** The missing-icon warning was logged. */
    public boolean i;

    public c_2(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes,
               int closeDrawerContentDescRes) {
        a = new ToolbarDelegate(toolbar);
        b_3 = drawerLayout;
        f = openDrawerContentDescRes;
        g = closeDrawerContentDescRes;
        c = new f_2(toolbar.getContext());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (e) {
                    if (b_3.f(Gravity.START)) {
                        b_3.a(Gravity.START);
                    } else {
                        b_3.openDrawer(Gravity.START);
                    }
                }
            }
        });
    }

    /** setPosition: 0 shows the hamburger, 1 the arrow. */
    public void a(float position) {
        c.setProgress(position);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        a(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(1f);
        if (e) {
            a.toolbar.setNavigationContentDescription(g);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        a(0f);
        if (e) {
            a.toolbar.setNavigationContentDescription(f);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** The toggle's delegate, acting on the toolbar's navigation button. */
    public static class ToolbarDelegate {
        final Toolbar toolbar;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        /** isNavigationVisible */
        public boolean a() {
            return true;
        }

        /** setActionBarUpIndicator */
        public void a(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }
}
