// Stand-in for androidx.fragment.app.FragmentPagerAdapter.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    /**
     * Pages are cached by position here; the library finds them in the manager by tag.
     */
    private final HashMap<Integer, Fragment> pages = new HashMap<>();
    private Fragment primaryPage;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    /** A new page for the position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = pages.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            pages.put(position, fragment);
            if (fragment.mView == null) {
                fragment.setUserVisibleHint(false);
            }
        }
        manager.add(fragment, container);
        return fragment;
    }

    /** Only takes the view out; the fragment and its view stay cached until the host is destroyed. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = ((Fragment) object).mView;
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Menu visibility is not changed here, unlike the library, which also calls
        // setMenuVisibility.
        if (fragment != primaryPage) {
            if (primaryPage != null) {
                primaryPage.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
            primaryPage = fragment;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).mView == view;
    }
}
