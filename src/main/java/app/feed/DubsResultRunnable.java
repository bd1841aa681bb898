/*
 * Applies one parsed dubs page on the UI thread after DubsCallback has counted the response. An
 * empty page is requested again while the count is four or less. A page that arrives when there is
 * no adapter or the static list is empty replaces the list and sets up a two-column staggered grid
 * with a DubsScrollListener; other pages are appended. The spinner is stopped on every path that
 * does not start a new request.
 */
package app.feed;

import android.util.Log;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.video.callbacks.VideoItem;

import com.allania.video.status.MainActivity;

import java.util.ArrayList;

public class DubsResultRunnable implements Runnable {
    public final ArrayList videos;
    public final DubsCallback owner;

    public DubsResultRunnable(DubsCallback owner, ArrayList videos) {
        this.owner = owner;
        this.videos = videos;
    }

    public void run() {
        ArrayList<VideoItem> newVideos = this.videos;
        // While visited dubs are skipped (up to 4 responses), an empty page triggers another
        // request at once; refreshCount was already incremented in DubsCallback, so the next URL
        // carries a different count. After that an empty page ends loading and stops the spinner.
        if (newVideos.size() == 0) {
            if (DubsFragment.refreshCount <= 4)
                this.owner.fragment.loadVideos();
            else if (this.owner.fragment.refreshLayout != null)
                this.owner.fragment.refreshLayout.setRefreshing(false);
            return;
        }
        DubsFragment fragment = this.owner.fragment;
        if (fragment.adapter != null && DubsFragment.videos != null && DubsFragment.videos.size() != 0) {
            // While paused the page is dropped rather than queued, and only the spinner is stopped
            // below.
            if (!fragment.paused) {
                DubsFragment.videos.addAll(newVideos);
                fragment.adapter.mObservable.notifyChanged();
            }
        } else {

            // The parsed list itself becomes the shared list and is handed to the adapter, so
            // later appends reach both.
            DubsFragment.videos = newVideos;
            // newVideos has at least one item here, since empty pages returned above.
            Log.d(MainActivity.logTag, newVideos.get(0).refId + " --REF");
            fragment.adapter = new DubsAdapter(fragment.getActivity(), DubsFragment.videos);
            fragment.layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            fragment.layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            fragment.recyclerView.setAdapter(fragment.adapter);
            DubsScrollListener scrollListener = new DubsScrollListener(fragment, fragment.layoutManager);
            fragment.recyclerView.addOnScrollListener(scrollListener);
        }
        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
