/*
 * Binds a list of ImageItem to rows inflated from list_single_vid, with one view holder per row
 * that caches the caption and image views. Each bind marks the item's id as visited under "IMAGE",
 * sets the caption, and, when the URL converts to a Uri, starts an asynchronous Picasso load into
 * the row's image.
 */
package app.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.callbacks.AppUtils;
import app.video.callbacks.ImageItem;

import com.allania.video.status.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the Images tab: the caption and the image of each item.
 */
public class ImagesAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    /**
     * The caller's list reference itself is held, so later changes to that list show here after a
     * notify call.
     */
    public final ArrayList<ImageItem> items;

    public ImagesAdapter(Activity context, ArrayList<ImageItem> data) {
        activity = context;
        items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_vid, parent,
                false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ImageItem item = items.get(position);

        // Recorded as visited; ImagesCallback skips these ids on later pages.
        AppUtils.appendVisited(item.id, activity, "IMAGE");

        holder.title.setText(item.title);
        // toUri is called twice, once to test for null and once for the load; a null or
        // unconvertible URL leaves the image view untouched.
        if (item.imageUrl != null && AppUtils.toUri(item.imageUrl) != null)
            Picasso.get().load(AppUtils.toUri(item.imageUrl).toString()).into(holder.image, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder, so binding a row does no view lookups.
            title = itemView.findViewById(R.id.txt);
            image = itemView.findViewById(R.id.img);
        }
    }
}
