/*
 * OkHttp callback for the dubs list request. A failure cancels the call and queues a
 * DubsRetryLoadRunnable on the UI thread. A response resets the retry counter, parses the body
 * with VideoListParser using the visited value stored under "DUBS", and hands the list to
 * DubsLoadResultRunnable on the UI thread.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display_Dubs;

import java.io.IOException;
import java.util.ArrayList;

import app.feed.DubsFragment;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class DubsLoadCallback implements Callback {

    public final Video_Display_Dubs dubs;

    public DubsLoadCallback(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        call.cancel();
        dubs.runOnUiThread(new DubsRetryLoadRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        dubs.retryCount = 0;

        VideoListParser parser = new VideoListParser();
        String visited = AppUtils.getVisitedValue(dubs, "DUBS");

        // True once the shared DubsFragment.videos list holds more than 2 items, e.g. 3 items
        // gives true and 2 gives false.
        boolean skipVisitedCheck = DubsFragment.videos.size() > 2;

        final ArrayList videos = parser.parseVideos(response.body().string(), visited, skipVisitedCheck);

        dubs.runOnUiThread(new DubsLoadResultRunnable(this, videos));
    }
}
