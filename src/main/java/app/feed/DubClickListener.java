/*
 * Opens Video_Display_Dubs for one grid cell, passing the cell's thumbnail URL as "image" and its
 * index as "selectedpos". DubsAdapter creates one listener per bind, so the position is the one
 * the cell had when it was last bound.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allania.video.status.Video_Display_Dubs;

/**
 * On Clicking opens the Reel Activity and Send Current Position
 **/
public class DubClickListener implements View.OnClickListener {
    public final DubsAdapter adapter;
    public final int position;

    public DubClickListener(DubsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        Activity context = this.adapter.context;
        // A null context means the adapter was built without an activity, and the click does
        // nothing.
        if (context != null) {
            Intent intent = new Intent(context, Video_Display_Dubs.class);
            intent.putExtra("image", this.adapter.videos.get(this.position).imageUrl);
            intent.putExtra("selectedpos", this.position);
            this.adapter.context.startActivity(intent);
        }
    }
}
