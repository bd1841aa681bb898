/*
 * OkHttp callback for the video list request. A failure cancels the call and queues a
 * RetryLoadRunnable on the UI thread. A response resets the retry counter, parses the body with
 * VideoListParser using the visited value stored under "VIDEO", and hands the list to
 * LoadResultRunnable on the UI thread.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display;

import java.io.IOException;
import java.util.ArrayList;

import app.feed.VideoListFragment;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class VideoLoadCallback implements Callback {

    public final Video_Display display;

    public VideoLoadCallback(Video_Display display){

        this.display = display;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        call.cancel();
        display.runOnUiThread(new RetryLoadRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // Because a success resets the counter, the next failure begins a fresh run of retries.
        display.retryCount = 0;

        VideoListParser parser = new VideoListParser();
        String visited = AppUtils.getVisitedValue(display, "VIDEO");

        // True once the shared VideoListFragment.videos list holds more than 2 items, e.g. 3 items
        // gives true and 2 gives false.
        boolean skipVisitedCheck = VideoListFragment.videos.size() > 2;

        // The visited value and skipVisitedCheck are passed to the parser together with the body text.
        final ArrayList videos = parser.parseVideos(response.body().string(), visited, skipVisitedCheck);

        display.runOnUiThread(new LoadResultRunnable(this, videos));
    }
}
