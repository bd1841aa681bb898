/*
 * OkHttp callback for a category's first page. A response body is parsed with VideoListParser and
 * handed to CategoryInitRunnable, while a failure cancels the call and posts
 * SearchShowResultsRunnable. OkHttp invokes both methods off the main thread, hence runOnUiThread.
 */
package app.video.callbacks;

import com.allania.video.status.Category_Videos;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryInitCallback implements Callback {

    public final Category_Videos activity;

    public CategoryInitCallback(Category_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        this.activity.runOnUiThread(new SearchShowResultsRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseBody = response.body().string();
        ArrayList<VideoItem> videos = new VideoListParser().parseVideos(responseBody, "", false);
        this.activity.runOnUiThread(new CategoryInitRunnable(this, videos));
    }
}
