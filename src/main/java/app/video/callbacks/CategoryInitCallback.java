package app.video.callbacks;

import com.allania.video.status.Category_Videos;

import java.io.IOException;
import java.util.ArrayList;

/**
 * HTTP callback for the first category page. It parses on the callback thread and hands only view
 * work to the UI thread.
 */
public class CategoryInitCallback implements e.j {

    public final Category_Videos activity;

    public CategoryInitCallback(Category_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.i call, IOException iOException) {
        ((e.I) call).a();
        this.activity.runOnUiThread(new SearchShowResultsRunnable(this));
    }

    @Override
    public void a(e.i call, e.M m) {
        String responseBody = m.g.o();
        // Passes an empty block list with cleared false.
        ArrayList<VideoItem2> videos = new VideoListParser().parseVideos(responseBody, "", false);
        this.activity.runOnUiThread(new CategoryInitRunnable(this, videos));
    }
}
