package app.feed;

import android.view.View;

public class ImagesRetryRunnable implements Runnable {
    public final ImagesCallback fragment;

    public ImagesRetryRunnable(ImagesCallback Images) {
        this.fragment = Images;
    }

    /**
     * With maxRetries 2, the first two failures reload. The third resets the counter and shows the
     * try-again layout.
     */
    public void run() {
        this.fragment.fragment.retryCount++;
        if (this.fragment.fragment.maxRetries >= this.fragment.fragment.retryCount) {
            this.fragment.fragment.loadImages();
            return;
        }
        this.fragment.fragment.retryCount = 0;
        this.fragment.fragment.refreshLayout.setRefreshing(false);
        this.fragment.fragment.emptyLayout.setVisibility(View.VISIBLE);
    }
}
