/*
 * Search request callback on OkHttp's thread. A response clears retryCount, is parsed, and is
 * posted to the UI thread as SearchResultsRunnable; a failure is handed to SearchRetryRunnable.
 */
package app.video.search;

import com.allania.video.status.search.Search_Videos;

import app.video.callbacks.VideoListParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

public class SearchResponseCallback implements Callback {
    public final Search_Videos activity;

    public SearchResponseCallback(Search_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        activity.retryCount = 0;

        VideoListParser parser = new VideoListParser();
        // Unlike the feed, this call passes no visited-id list, only an empty string.
        ArrayList videos = parser.parseVideos(response.body().string(), "", true);
        activity.runOnUiThread(new SearchResultsRunnable(this, videos));
    }



    /**
     * This is the IOException path; it retries through SearchRetryRunnable on the UI thread.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        activity.runOnUiThread(new SearchRetryRunnable( this));
    }

}
