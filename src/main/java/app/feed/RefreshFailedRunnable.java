/*
 * Runs on the UI thread after a failed feed request: it counts the failure, then either asks
 * VideoListFragment to load again or, once past maxRetries, stops the spinner and shows the empty
 * layout.
 */
package app.feed;

import android.view.View;

public class RefreshFailedRunnable implements Runnable {
    public final VideoListResponseCallback parent;

    public RefreshFailedRunnable(VideoListResponseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // retryCount counts consecutive failures. With maxRetries 2, two retries happen, then the
        // empty layout shows.
        parent.fragment.retryCount  = parent.fragment.retryCount + 1;

        if(parent.fragment.maxRetries >= parent.fragment.retryCount)
            parent.fragment.loadVideos();
        else {

            // Resetting here gives the next tap on the empty layout a full set of retries again.
            parent.fragment.retryCount = 0;

            parent.fragment.refreshLayout.setRefreshing(false);
            parent.fragment.emptyLayout.setVisibility(View.VISIBLE);

        }
    }
}
