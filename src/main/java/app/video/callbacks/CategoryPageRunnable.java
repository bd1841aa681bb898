/*
 * Appends one parsed page to Category_Videos.videos on the UI thread and tells the stored adapter
 * that its data changed.
 */
package app.video.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.allania.video.status.Category_Videos;

import java.util.ArrayList;

public class CategoryPageRunnable implements Runnable {

    public final CategoryPageCallback owner;
    public final ArrayList newVideos;

    public CategoryPageRunnable(CategoryPageCallback callback, ArrayList newVideos) {
        this.owner = callback;
        this.newVideos = newVideos;
    }

    @Override
    public void run() {
        Category_Videos activity = this.owner.activity;
        
        // The list is created when no first page has set it, so addAll never runs on null.
        if (activity.videos == null) { 
            activity.videos = new ArrayList<>();
        }
        
        this.owner.activity.videos.addAll(this.newVideos); // addAll(newVideos)
        
        RecyclerView.Adapter adapter = this.owner.activity.adapter;
        if (adapter != null) {
            // mObservable.notifyChanged is what notifyDataSetChanged calls, so all visible rows
            // are rebound. With no adapter yet, the items are stored but nothing is redrawn.
            adapter.mObservable.notifyChanged();
        }
    }
}
