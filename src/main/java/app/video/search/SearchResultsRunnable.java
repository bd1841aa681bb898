/*
 * Shows a finished search on the UI thread. An empty result shows the no-result text and hides the
 * progress bar, retry layout and list. Otherwise it stores the results in Search_Videos.videoList
 * and installs a new adapter and layout manager.
 */
package app.video.search;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.video.callbacks.AppUtils;

import com.allania.video.status.search.Search_Videos;

import java.util.ArrayList;

public class SearchResultsRunnable implements Runnable {
    public final SearchResponseCallback callback;
    public final ArrayList list;

    public SearchResultsRunnable(SearchResponseCallback callback, ArrayList list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        if (list.size() == 0) {
            callback.activity.noResultText.setVisibility(View.VISIBLE);
            callback.activity.progressBar.setVisibility(View.GONE);
            callback.activity.retryLayout.setVisibility(View.GONE);

            callback.activity.recyclerView.setVisibility(View.GONE);
        } else {
            callback.activity.progressBar.setVisibility(View.GONE);
            callback.activity.retryLayout.setVisibility(View.GONE);
            callback.activity.recyclerView.setVisibility(View.VISIBLE);

            // Stored statically, and the adapter below is built over this same list.
            Search_Videos.videoList = list;

            // Each search builds a new adapter that replaces the previous results outright, since
            // nothing is appended.
            SearchResultAdapter adapter = new SearchResultAdapter(callback.activity,
                    Search_Videos.videoList);

            StaggeredGridLayoutManager layoutManager;

            // Two spans when GRIDVIEW is set, otherwise one; SearchResultAdapter halves its column
            // width on the same preference, so cells match spans.
            if(AppUtils.getBoolPref("GRIDVIEW", false, callback.activity))
                layoutManager = new StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL);
            else
                layoutManager = new StaggeredGridLayoutManager(
                        1,
                        StaggeredGridLayoutManager.VERTICAL);

            layoutManager
                    .setOrientation(StaggeredGridLayoutManager.VERTICAL);

            callback.activity.recyclerView.setLayoutManager(layoutManager);
            callback.activity.recyclerView.setAdapter(adapter);
        }
    }
}
