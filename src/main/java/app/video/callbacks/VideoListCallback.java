/*
 * OkHttp callback for Video_Action's suggestion list. A response body is parsed with
 * VideoListParser and shown through VideoListSetRunnable on the UI thread. A failure cancels the
 * call and posts VideoListFailureRunnable, which does nothing.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Action;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

public class VideoListCallback implements Callback {

    public final Video_Action activity;

    public VideoListCallback(Video_Action activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();

        this.activity.runOnUiThread(new VideoListFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();

        ArrayList<VideoItem> videos = new VideoListParser().parseVideos(body, "", false);

        this.activity.runOnUiThread(new VideoListSetRunnable(this, videos));
    }
}
