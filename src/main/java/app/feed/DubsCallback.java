package app.feed;

import android.util.Log;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;
import app.video.callbacks.VideoListParser;

import com.allania.video.status.MainActivity;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A callback that switch to Fragment On UI Thread and add gotten videos to Main List
 */
public class DubsCallback implements Callback {
    public final DubsFragment fragment;

    public DubsCallback(DubsFragment dubsFragment) {
        fragment = dubsFragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new RetryDubsRunnable(this));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A success resets the failure count so later failures get full retries.
        this.fragment.retryCount = 0;
        DubsFragment.refreshCount++;
        // After more than 4 responses, the parser gets true and the first item's refId is stored
        // as REFIDVID. loadVideos then sends it as REFID.
        ArrayList videos = new VideoListParser().parseVideos(response.body().string(), AppUtils.getVisitedValue(this.fragment.getContext(), "DUBS"), DubsFragment.refreshCount > 4);
        if (DubsFragment.refreshCount > 4 && videos.size() > 0) {
            try {
                AppUtils.putStringPref("REFIDVID", ((VideoItem) videos.get(0)).refId, this.fragment.getContext());
            } catch (Exception e) {
                // failures to store the reference id are ignored
            }
        }
        Log.d(MainActivity.logTag, videos.size() + " got after --");
        // If getActivity() returns null, the parsed page is dropped.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new DubsResultRunnable(this, videos));
        }
    }
}
