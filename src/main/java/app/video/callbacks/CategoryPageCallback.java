package app.video.callbacks;

import com.allania.video.status.Category_Videos;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Callback for later category pages. It parses the same way as CategoryInitCallback but appends to
 * the list instead of rebuilding it.
 */
public class CategoryPageCallback implements e.j {

    public final Category_Videos activity;

    public CategoryPageCallback(Category_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.i call, IOException iOException) {
        ((e.I) call).a();
        // The failure runnable does nothing.
        this.activity.runOnUiThread(new CategoryFailureRunnable(this));
    }

    @Override
    public void a(e.i call, e.M m) {
        String responseBody = m.g.o();
        ArrayList<VideoItem2> newVideos = new VideoListParser().parseVideos(responseBody, "", false);
        this.activity.runOnUiThread(new CategoryPageRunnable(this, newVideos));
    }
}
