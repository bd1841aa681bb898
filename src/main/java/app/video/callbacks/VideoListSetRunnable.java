/*
 * Runs on the UI thread with the parsed suggestions. It creates a new VideoListAdapter over them
 * and attaches it to Video_Action.suggestionRecyclerView with a vertical LinearLayoutManager. Each
 * run replaces the previous adapter and layout manager.
 */
package app.video.callbacks;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

public class VideoListSetRunnable implements Runnable {
    public final VideoListCallback owner;
    public final ArrayList items;

    public VideoListSetRunnable(VideoListCallback callback, ArrayList list) {
        owner = callback;
        items = list;
    }

    @Override
    public void run() {
        VideoListAdapter adapter = new VideoListAdapter(this.owner.activity, this.items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.owner.activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.owner.activity.suggestionRecyclerView.setLayoutManager(layoutManager);
        this.owner.activity.suggestionRecyclerView.setAdapter(adapter);
    }
}
