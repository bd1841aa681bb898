/*
 * RecyclerView adapter for search results that binds each VideoItem into a list_single_vid row,
 * scales the thumbnail height to the column width and loads it with Picasso. The column width is
 * the screen width, halved when GRIDVIEW is set, which matches the span count
 * SearchResultsRunnable picks. Each bind also records the item id as visited under "VIDEO" and
 * installs an ItemOpenListener for that position.
 */
package app.video.search;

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

public class SearchResultAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public final ArrayList<VideoItem> items;

    public boolean gridView;
    public int columnWidth;

    /**
     * Unlike VideoListAdapter, there is no null check here, so the activity must be non-null
     * because its window manager is read right away.
     */
    public SearchResultAdapter(Activity context, ArrayList<VideoItem> data) {
        activity = context;
        items = data;


        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        gridView = AppUtils.getBoolPref("GRIDVIEW", false, activity);

        columnWidth = metrics.widthPixels ;
        if(gridView)
            columnWidth = metrics.widthPixels / 2;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_vid, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;

        AppUtils.appendVisited(items.get(position).id, activity, "VIDEO");

        holder.title.setText(items.get(position).title);
        // Half-width grid cells get size-11 titles.
        if(gridView)
            holder.title.setTextSize(11);
        if (activity != null && items.get(position).imageUrl != null) {

            float ratio = ((float) items.get(position).height)
                    / items.get(position).width ;

            // This equals ratio times columnWidth. For example, a 480x270 item in a 1080 px column
            // gives 0.5625*(1080-480)+270 = 607.5, which is cast to 607.
            int height = (int) (ratio
                    * ( columnWidth - items.get(position).width)
                    + items.get(position).height);

            ViewGroup.LayoutParams img_layoutParams = holder.thumbnail
                    .getLayoutParams();

            img_layoutParams.height = height;
            holder.thumbnail.setLayoutParams(img_layoutParams);




            // Picasso runs only when toUri returns a URI.
            if( AppUtils.toUri( items.get(position).imageUrl ) != null )
                Picasso.get().load( AppUtils.toUri( items.get(position).imageUrl ).toString() ).into(holder.thumbnail, null);
        }


        holder.row.setOnClickListener(new ItemOpenListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the title, thumbnail and row views from list_single_vid.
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
