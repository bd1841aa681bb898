/*
 * Connects EndlessScrollListener's load-more event to VideoListFragment.loadVideos. The page and
 * start arguments go unused because loadVideos takes its offset from videos.size().
 */
package app.feed;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VideoScrollListener extends EndlessScrollListener {
    public final VideoListFragment fragment;

    public VideoScrollListener(VideoListFragment fragment, StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int current_page, int start) {
        fragment.loadVideos();
    }
}
