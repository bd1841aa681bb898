/*
 * OkHttp callback for later category pages. Parsed items go to CategoryPageRunnable for appending
 * on the UI thread. A failure cancels the call and posts CategoryFailureRunnable, which does
 * nothing, so a failed page leaves the list unchanged.
 */
package app.video.callbacks;

import com.allania.video.status.Category_Videos;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryPageCallback implements Callback {

    public final Category_Videos activity;

    public CategoryPageCallback(Category_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        this.activity.runOnUiThread(new CategoryFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseBody = response.body().string();
        ArrayList<VideoItem> newVideos = new VideoListParser().parseVideos(responseBody, "", false);
        this.activity.runOnUiThread(new CategoryPageRunnable(this, newVideos));
    }
}
