/*
 * Maps pager positions to the three tab fragments. Each getItem call creates a new fragment and
 * passes it its 1-based position in a "section_number" argument. Tab titles come from TAB_TITLES,
 * whose length also sets the page count.
 */
package app.video.status.core.feed.adapter;

import android.content.Context;
import android.os.Bundle;

import app.feed.DubsFragment;
import app.feed.ImagesFragment;
import app.feed.VideoListFragment;

import com.allania.video.status.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The main screen's tabs: Videos, Dubs and Images.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * This order must match the branches in getItem, because the same position indexes both.
     */
    private static final int[] TAB_TITLES = {R.string.tab_videos, R.string.tab_dubs, R.string.tab_images};
    private final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new VideoListFragment();
        } else if (position == 1) {
            fragment = new DubsFragment();
        } else {
            fragment = new ImagesFragment();
        }
        Bundle args = new Bundle();
        // Position 0 becomes section 1, so Videos is section 1 and Images is section 3.
        args.putInt("section_number", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
