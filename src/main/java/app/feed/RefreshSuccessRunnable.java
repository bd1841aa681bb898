/*
 * Applies a parsed feed page on the UI thread. A first page, or one that arrives after the list
 * was emptied, becomes the fragment's static videos list and gets a new adapter, layout manager
 * and scroll listener. Later pages are appended unless the fragment is paused. An empty page
 * triggers another load, and the refresh spinner is stopped at the end.
 */
package app.feed;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

import com.allania.video.status.MainActivity;

import java.util.ArrayList;

public class RefreshSuccessRunnable implements Runnable {
    public final VideoListResponseCallback parent;
    public final ArrayList items;

    public RefreshSuccessRunnable(VideoListResponseCallback parent, ArrayList items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void run() {

        // videos is unchanged here, so the repeated request asks for the same offset.
        if(items.size()==0){
            parent.fragment.loadVideos();
            return;
        }

        if(parent.fragment.adapter == null || parent.fragment.videos==null || parent.fragment.videos.size() == 0) {
            parent.fragment.videos = items;

            Log.d(MainActivity.logTag, ((VideoItem) items.get(0)).refId + " --REF");

            if (items.size() > 0) {
                String refId = ((VideoItem) items.get(0)).refId;
                Context context = parent.fragment.getContext();
                try {
                    // Saves the first item's refId under "REFID"; a failing write is ignored.
                    AppUtils.putStringPref("REFID", refId, context);
                }catch (Exception e){

                }

            }

            parent.fragment.adapter = new VideoListAdapter(
                    parent.fragment.getActivity(),
                    parent.fragment.videos);

            // Two spans in grid mode, else one. VideoListAdapter halves its column width on the
            // same preference, so cells match spans.
            boolean gridView = AppUtils.getBoolPref(
                    "GRIDVIEW", false,
                    parent.fragment.getActivity());
            if (gridView)
                parent.fragment.layoutManager = new StaggeredGridLayoutManager(
                        2,
                        StaggeredGridLayoutManager.VERTICAL);
            else
                parent.fragment.layoutManager = new StaggeredGridLayoutManager(
                        1,
                        StaggeredGridLayoutManager.VERTICAL);

            parent.fragment.layoutManager
                    .setOrientation(StaggeredGridLayoutManager.VERTICAL);

            parent.fragment.recyclerView
                    .setLayoutManager(parent.fragment.layoutManager);
            parent.fragment.recyclerView
                    .setAdapter(parent.fragment.adapter);
            parent.fragment.recyclerView
                    .addOnScrollListener(new VideoScrollListener(
                            parent.fragment,
                            parent.fragment.layoutManager));
        }else if(!parent.fragment.paused){
            // The adapter holds this same list, so appending and then notifying shows the new
            // rows. While paused, the page is discarded rather than kept.
            parent.fragment.videos.addAll(items);
            parent.fragment.adapter.mObservable
                    .notifyChanged();
        }

        // Stops the spinner whichever branch ran.
        if(parent.fragment.refreshLayout!=null && parent.fragment.refreshLayout.isRefreshing())
            parent.fragment.refreshLayout
                    .setRefreshing(false);
    }
}
