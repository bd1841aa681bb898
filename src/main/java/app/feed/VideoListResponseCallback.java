package app.feed;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoListParser;

import e.I;
import e.M;
import e.j;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the feed request: it parses on the calling thread and posts results to the UI thread.
 */
public class VideoListResponseCallback implements j {

    public final VideoListFragment fragment;

    public VideoListResponseCallback(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(e.i call, M response) {
        // Any response resets the failure counter used by RefreshFailedRunnable.
        fragment.pageIndex = 0;

        VideoListParser parser = new VideoListParser();
        String visitedList = AppUtils.getVisitedValue(fragment.h(), "VIDEO");
        int offset = VideoListFragment.videos.size();
        // The visited ids are passed to the parser along with the response.
        ArrayList items = parser.parseVideos(response.g.o(), visitedList,
                true);

        // Posts only when e() returns non-null.
        if (fragment.e() != null) {
            fragment.e().runOnUiThread(
                    new RefreshSuccessRunnable(this, items));
        }
    }

    /**
     * This is the IOException path; it retries or gives up through RefreshFailedRunnable.
     */
    @Override
    public void a(e.i call, IOException e) {
        ((I)call).a();
        if(fragment.e()!=null)
            fragment.e().runOnUiThread(new RefreshFailedRunnable( this));
    }

}
