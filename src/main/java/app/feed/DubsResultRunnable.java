package app.feed;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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

    /**
     * Applies one parsed page on the UI thread.
     */
    public void run() {
        ArrayList<VideoItem> arrayList = this.videos;
        // While visited dubs are skipped (up to 4 responses), an empty page triggers another
        // request at once; refreshCount was already incremented in DubsCallback, so the next URL
        // carries a different count. After that an empty page ends loading and stops the spinner.
        if (arrayList.size() == 0) {
            if (DubsFragment.refreshCount <= 4)
                this.owner.fragment.loadVideos();
            else if (this.owner.fragment.refreshLayout != null)
                this.owner.fragment.refreshLayout.setRefreshing(false);
            return;
        }
        DubsFragment fragment = this.owner.fragment;
        // Appends only when a grid already shows items. While paused, a fetched page is dropped.
        // Otherwise the shared list is replaced and the grid is rebuilt.
        if (fragment.adapter != null && DubsFragment.videos != null && DubsFragment.videos.size() != 0) {
            if (!fragment.paused) {
                DubsFragment.videos.addAll(arrayList);
                RecyclerView.Adapter adapter = fragment.adapter;
                adapter.mObservable.notifyChanged();
            }
        } else {

            DubsFragment.videos = arrayList;
            Log.d(MainActivity.logTag, ((VideoItem) arrayList.get(0)).refId + " --REF");
            fragment.adapter = new DubsAdapter(fragment.getActivity(), DubsFragment.videos);
            // Two spans with vertical orientation.
            fragment.layoutManager = new StaggeredGridLayoutManager(2, 1);
            fragment.layoutManager.setOrientation(1);
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            fragment.recyclerView.setAdapter(fragment.adapter);
            DubsScrollListener scrollListener = new DubsScrollListener(fragment, fragment.layoutManager);
            fragment.recyclerView.addOnScrollListener(scrollListener);
        }
        // The spinner is stopped on both the append and the rebuild paths.
        SwipeRefreshLayout swipeRefreshLayout = fragment.refreshLayout;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
