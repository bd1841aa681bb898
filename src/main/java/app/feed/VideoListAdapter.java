/*
 * RecyclerView adapter for the feed that binds each VideoItem to a list_single_vid row, sizes the
 * thumbnail to the column width and loads it with Picasso. The column width comes from the screen
 * width and the GRIDVIEW preference, the same preference that picks one or two spans in
 * RefreshSuccessRunnable. Binding also records each shown item id as visited under "VIDEO", the
 * list that VideoListResponseCallback hands to the parser.
 */
package app.feed;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

import com.allania.video.status.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    /**
     * This is the list passed in, the fragment's static videos; appends to it show up after a
     * change notification.
     */
    public final ArrayList<VideoItem> items;

    public boolean gridView;
    public int columnWidth;

    public VideoListAdapter(Activity context, ArrayList<VideoItem> data) {
        activity = context;
        items = data;

        // With no activity the constructor stops here, leaving gridView false and columnWidth 0.
        if (activity == null)
            return;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gridView = AppUtils.getBoolPref("GRIDVIEW", false, activity);

        columnWidth = metrics.widthPixels ;
        if(gridView)
            columnWidth = metrics.widthPixels / 2;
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

        AppUtils.appendVisited(items.get(position).id,
                activity, "VIDEO");

        holder.title.setText(items.get(position).title);
        // Grid cells are half width, so titles shrink to size 11.
        if(gridView)
            holder.title.setTextSize(11);
        if (activity != null && items.get(position).imageUrl != null) {

            float ratio = ((float) items.get(position).height)
                    / items.get(position).width ;

            // This equals ratio times columnWidth. For example, a 640x360 item in a 540 px grid
            // column gives 0.5625*(540-640)+360 = 303.75, which is cast to 303.
            int height = (int) (ratio
                    * ( columnWidth - items.get(position).width)
                    + items.get(position).height);

            ViewGroup.LayoutParams img_layoutParams = holder.thumbnail
                    .getLayoutParams();

            img_layoutParams.height = height;
            holder.thumbnail.setLayoutParams(img_layoutParams);

            // The image loads only when AppUtils.toUri yields a URI.
            if( AppUtils.toUri( items.get(position).imageUrl ) != null )
                Picasso.get().load( AppUtils.toUri( items.get(position).imageUrl ).toString() ).into(holder.thumbnail, null);
        }

        holder.row.setOnClickListener(new VideoItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title, thumbnail and clickable row views found in list_single_vid.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        // Vars
        public TextView title;
        public ImageView thumbnail;
        public LinearLayout row;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt);
            thumbnail = itemView.findViewById(R.id.img);
            row = itemView.findViewById(R.id.rowitem);
        }

    }

}
