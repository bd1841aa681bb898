/*
 * Runs on the UI thread after a failed images request. It increments retryCount and requests again
 * while the count is at most maxRetries; otherwise it resets the count, stops the spinner and
 * shows the try-again layout.
 */
package app.feed;

import android.view.View;

public class ImagesRetryRunnable implements Runnable {
    public final ImagesCallback callback;

    public ImagesRetryRunnable(ImagesCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.fragment.retryCount++;
        if (this.callback.fragment.maxRetries >= this.callback.fragment.retryCount) {
            this.callback.fragment.loadImages();
            return;
        }
        this.callback.fragment.retryCount = 0;
        this.callback.fragment.refreshLayout.setRefreshing(false);
        this.callback.fragment.emptyLayout.setVisibility(View.VISIBLE);
    }
}
