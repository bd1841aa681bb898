/*
 * Connects the endless-scroll check to DubsFragment. Near the grid's end it calls loadVideos,
 * which takes its page from DubsFragment.refreshCount, so the page number passed in is not used.
 */
package app.feed;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Loads More Videos as Thresh Hold Reaches
 */
public class DubsScrollListener extends EndlessScrollListener {
    public final DubsFragment fragment;

    public DubsScrollListener(DubsFragment fragment, StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page, int totalItemCount) {
        this.fragment.loadVideos();
    }
}
