// Stand-in for androidx.fragment.app.FragmentPagerAdapter.
package b.k.a;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

public abstract class x extends PagerAdapter {
    private final m manager;
    private final HashMap<Integer, g_2> pages = new HashMap<>();
    private g_2 primaryPage;

    public x(m fm) {
        manager = fm;
    }

    /** getItem: a new page for the position. */
    public abstract g_2 c(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        g_2 fragment = pages.get(position);
        if (fragment == null) {
            fragment = c(position);
            pages.put(position, fragment);
            if (fragment.K == null) {
                fragment.e(false);
            }
        }
        manager.add(fragment, container);
        return fragment;
    }

    /** Only takes the view out; the fragment and its view stay cached until the host is destroyed. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((g_2) object).K;
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        g_2 fragment = (g_2) object;
        if (fragment != primaryPage) {
            if (primaryPage != null) {
                primaryPage.e(false);
            }
            if (fragment != null) {
                fragment.e(true);
            }
            primaryPage = fragment;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((g_2) object).K == view;
    }
}
