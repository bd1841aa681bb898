/*
 * Shows dub videos in the feed's grid. Each row is inflated from list_single_dubs and gets its
 * title, a Picasso-loaded thumbnail and a DubClickListener that opens the player. The adapter
 * keeps the list reference it is given, so items that DubsResultRunnable appends to
 * DubsFragment.videos show up after a change notification. Binding also reports each item's id
 * under the "DUBS" key, the key DubsCallback reads when filtering visited dubs.
 */
package app.feed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

import com.allania.video.status.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds the dub items to the grid and opens the video on clicking
 */
public class DubsAdapter extends RecyclerView.Adapter {
    /**
     * May be null; binding then skips thumbnails and clicks do nothing.
     */
    public final Activity context;
    public final ArrayList<VideoItem> videos;

    public DubsAdapter(Activity activity, ArrayList<VideoItem> list) {
        this.context = activity;
        this.videos = list;
        if (this.context != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int columnWidth = displayMetrics.widthPixels / 2;
        }
    }

    public int getItemCount() {
        return this.videos.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_dubs, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // Runs on every bind, including when an item scrolls back into view and is bound again, so
        // the same id can be passed more than once.
        AppUtils.appendVisited(this.videos.get(position).id, this.context, "DUBS");
        holder.titleView.setText(this.videos.get(position).title);
        // The thumbnail is set up only when there is an activity and an image URL.
        if (!(this.context == null || this.videos.get(position).imageUrl == null)) {
            // The item's height is applied as a minimum so the staggered cell has its size before
            // Picasso delivers the image.
            holder.thumbnailView.setMinimumHeight(this.videos.get(position).height);
            // If toUri returns null, no image is requested for this row.
            if (AppUtils.toUri(this.videos.get(position).imageUrl) != null) {
                Picasso.get().load(AppUtils.toUri(this.videos.get(position).imageUrl).toString()).into(holder.thumbnailView, null);
            }
        }
        // Each bind makes a new listener that captures the current position and replaces the one
        // from an earlier bind of this recycled row.
        holder.itemLayout.setOnClickListener(new DubClickListener(this, position));
    }

    /**
     * Holds the views found once in list_single_dubs so that binding does not repeat the lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public  TextView titleView;
        public  ImageView thumbnailView;
        public  RelativeLayout itemLayout;

        public MyViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.txt);
            this.thumbnailView = view.findViewById(R.id.img);
            this.itemLayout = view.findViewById(R.id.rowitem);
        }
    }
}
