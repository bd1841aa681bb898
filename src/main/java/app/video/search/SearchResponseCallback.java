package app.video.search;

import com.allania.video.status.search.Search_Videos;

import app.video.callbacks.VideoListParser;

import e.I;
import e.M;
import e.j;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the search request, parsing off the UI thread and showing results on it.
 */
public class SearchResponseCallback implements j {
    public final Search_Videos activity;

    public SearchResponseCallback(Search_Videos activity) {
        this.activity = activity;
    }

    @Override
    public void a(e.i call, M response) {

        // A response resets the failure counter, so later retries start from zero.
        activity.pageNumber = 0;

        VideoListParser parser = new VideoListParser();
        ArrayList list = parser.parseVideos(response.g.o(), "", true);
        activity.runOnUiThread(new SearchResultsRunnable(this, list));
    }



    /**
     * This is the IOException path; it retries through SearchLoadMoreRunnable on the UI thread.
     */
    @Override
    public void a(e.i call, IOException e) {
        ((I)call).a();
        activity.runOnUiThread(new SearchLoadMoreRunnable( this));
    }

}
