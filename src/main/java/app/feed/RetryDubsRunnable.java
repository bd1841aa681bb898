/*
 * Handles a failed dubs request on the UI thread. With maxRetries 2, the first and second
 * consecutive failures call loadVideos again, and the third resets retryCount, stops the spinner
 * and shows the try-again layout.
 */
package app.feed;

import android.view.View;

public class RetryDubsRunnable implements Runnable {
    public final DubsCallback callback;

    public RetryDubsRunnable(DubsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.retryCount++;
        if (this.callback.fragment.maxRetries >= this.callback.fragment.retryCount) {
            this.callback.fragment.loadVideos();
            return;
        }
        this.callback.fragment.retryCount = 0;
        this.callback.fragment.refreshLayout.setRefreshing(false);
        this.callback.fragment.emptyLayout.setVisibility(View.VISIBLE);
    }
}
