package app.video.callbacks;

import com.allania.video.status.Video_Display_Dubs;

import java.io.IOException;
import java.util.ArrayList;

import app.feed.DubsFragment;
import e.I;
import e.M;
import e.j;

/**
 * HTTP callback for the dubs list. A failure goes to DubsRetryLoadRunnable, and a response is
 * parsed here and posted to the UI thread.
 */
public class DubsLoadCallback implements j {

    public final Video_Display_Dubs dubs;

    public DubsLoadCallback(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void a(e.i call, IOException e) {

        ((I) call).a();
        dubs.runOnUiThread(new DubsRetryLoadRunnable(this));
    }

    @Override
    public void a(e.i call, M response) throws IOException {

        // Any response resets the retry counter, before parsing is attempted.
        dubs.unusedCounter = 0;

        VideoListParser parser = new VideoListParser();
        String comparator = AppUtils.getVisitedValue(dubs, "DUBS");

        // True only once DubsFragment.videos holds more than two items.
        boolean parseCount = DubsFragment.videos.size() > 2;

        final ArrayList videos = parser.parseVideos(response.g.o(), comparator, parseCount);

        dubs.runOnUiThread(new DubsLoadResultRunnable(this, videos));
    }
}
