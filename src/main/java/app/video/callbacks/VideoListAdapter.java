/*
 * RecyclerView adapter over a list of VideoItem. onCreateViewHolder inflates list_single_sugg into
 * a MyViewHolder. onBindViewHolder fills that holder's title and thumbnail and attaches a
 * VideoItemClickListener for that position. The activity and list are public so the click listener
 * can start Video_Action and read the clicked item.
 */
package app.video.callbacks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final ArrayList<VideoItem> items;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override 
    public int getItemCount() {
        // The size is read on each call, so items added to the same list appear once the adapter
        // is notified.
        return items.size();
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        myViewHolder.title.setText(items.get(position).title);
        
        if (this.activity != null && items.get(position).imageUrl != null) {
            
            Picasso imageLoader = Picasso.get(); 

            // The URL goes through AppUtils.toUri, so characters that need quoting are escaped
            // before Picasso loads it.
            RequestCreator imageRequest = imageLoader.load(AppUtils.toUri(items.get(position).imageUrl).toString());

            // HIGH priority is set on the request's builder before into starts the load.
            imageRequest.data.priority(Picasso.Priority.HIGH);
            
            // With a null callback, load success or failure is not reported back.
            imageRequest.into(myViewHolder.thumbnail, null); 
        }

        myViewHolder.title.setText(items.get(position).title);
        // The listener captures position at bind time.
        myViewHolder.container.setOnClickListener(new VideoItemClickListener(this, position));
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(com.allania.video.status.R.layout.list_single_sugg, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Being an inner class, each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView thumbnail;
        public TextView title;

        /**
         * The three views are looked up once per holder and reused on every rebind.
         */
        public MyViewHolder(View view) {
            super(view);
            this.title = view.findViewById(com.allania.video.status.R.id.txt);
            this.thumbnail = view.findViewById(com.allania.video.status.R.id.img);
            this.container = view.findViewById(com.allania.video.status.R.id.rowitem);
        }
    }
}
