package app.video.callbacks;

import com.allania.video.status.Video_Action;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fetches suggestions for Video_Action. Parsing runs on the callback thread, and only view updates
 * are posted to the UI thread.
 */
public class VideoListCallback implements e.j {

    public final Video_Action activity;

    public VideoListCallback(Video_Action activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.i call, IOException iOException) {
        ((e.I) call).a();

        this.activity.runOnUiThread(new VideoListFailureRunnable(this));
    }

    @Override
    public void a(e.i call, e.M m) {
        String body = m.g.o();

        ArrayList<VideoItem2> videos = new VideoListParser().parseVideos(body, "", false);

        this.activity.runOnUiThread(new VideoListSetRunnable(this, videos));
    }
}
