package app.video.status.core.feed.adapter;

import android.content.Context;
import android.os.Bundle;

import app.feed.DubsFragment;
import app.feed.ImagesFragment;
import app.feed.VideoListFragment;

import com.allania.video.status.R;

import b.k.a.g_2;
import b.k.a.m;
import b.k.a.x;

/**
 * The main screen's tabs: Videos, Dubs and Images.
 */
public class SectionsPagerAdapter extends x {
    private static final int[] TAB_TITLES = {R.string.tab_videos, R.string.tab_dubs, R.string.tab_images};
    private final Context context;

    public SectionsPagerAdapter(Context context, m fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public g_2 c(int position) {
        g_2 fragment;
        if (position == 0) {
            fragment = new VideoListFragment();
        } else if (position == 1) {
            fragment = new DubsFragment();
        } else {
            fragment = new ImagesFragment();
        }
        Bundle args = new Bundle();
        args.putInt("section_number", position + 1);
        fragment.d(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int a() {
        return TAB_TITLES.length;
    }
}
