/*
 * Holds a SearchResponseCallback and, when run, works only on that callback's activity fields. It
 * increments retryCount and reloads the search while the count is within maxRetries. Otherwise it
 * resets the count and swaps the progress bar for the retry layout.
 */
package app.video.search;

import android.view.View;

/**
 * Runs after a failed search request and retries until maxRetries is exceeded.
 */
public class SearchRetryRunnable implements Runnable {
    public final SearchResponseCallback owner;

    public SearchRetryRunnable(SearchResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // retryCount counts consecutive failures. With maxRetries 2, failures one and two retry and
        // the third shows the retry layout.
        owner.activity.retryCount++;

        if(owner.activity.maxRetries >= owner.activity.retryCount)
            owner.activity.loadSearchResults();
        else {

            // Resetting lets a later failure run get the full number of retries again.
            owner.activity.retryCount = 0;

            owner.activity.retryLayout.setVisibility(View.VISIBLE);
            owner.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
