/*
 * Handles the feed request on OkHttp's thread. A response resets retryCount, is parsed with the
 * visited-id list and goes to the UI thread as RefreshSuccessRunnable; a failure posts
 * RefreshFailedRunnable. Both are dropped when the fragment has no activity.
 */
package app.feed;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoListParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

public class VideoListResponseCallback implements Callback {

    public final VideoListFragment fragment;

    public VideoListResponseCallback(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any response, even one with an error status, clears the failure count.
        fragment.retryCount = 0;

        VideoListParser parser = new VideoListParser();
        String visitedList = AppUtils.getVisitedValue(fragment.getContext(), "VIDEO");
        int offset = VideoListFragment.videos.size();
        ArrayList items = parser.parseVideos(response.body().string(), visitedList,
                true);

        // Posts only when getActivity() returns non-null.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(
                    new RefreshSuccessRunnable(this, items));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        if(fragment.getActivity()!=null)
            fragment.getActivity().runOnUiThread(new RefreshFailedRunnable( this));
    }

}
