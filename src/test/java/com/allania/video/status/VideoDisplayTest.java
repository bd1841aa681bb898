/*
 * Opens Video_Display on items of the feed that MainActivity loads into the static
 * VideoListFragment.videos. It checks playback through the cache, swiping, caching ahead and
 * loading the next page, then download, cancel and share. display builds the screen from a
 * selectedpos index into that list, page finds the shown pager child, caption reads its text, and
 * swipe drags the pager on by one page.
 */
package com.allania.video.status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.feed.VideoListFragment;
import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloads.class)
public class VideoDisplayTest {
    /**
     * The feed's download request also uses this URL.
     */
    static final String VIDEO = NotificationTest.VIDEO;
    List<DataSource> played;

    @Before
    public void setUp() {
        played = Host.registerMedia();
        // Waits for at least 10 feed items so that positions near the end can be opened.
        Host.launchMain();
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos != null && VideoListFragment.videos.size() >= 10));
    }

    @Test
    public void videoDisplayPlaysSwipesCachesAheadAndLoadsMore() {
        List<VideoItem> videos = VideoListFragment.videos;
        int n = videos.size();
        // Opens three from the end, so one swipe lands one before the last item.
        Video_Display d = display(n - 3);
        assertEquals(videos.get(n - 3).title, caption(d));
        assertTrue(Host.waitUntil(() -> page(d).<Play_Video_Auto>findViewById(R.id.player).thumbImageView.getVisibility() == View.INVISIBLE));
        // Before it is cached, the video plays through the proxy address.
        assertFalse(MainActivity.requestQueue.isCached(VIDEO));
        assertEquals(DataSource.toDataSource(MainActivity.requestQueue.getProxyUrl(VIDEO)), played.get(played.size() - 1));

        swipe(d);
        assertEquals(n - 2, d.viewPager.getCurrentItem());
        assertEquals(videos.get(n - 2).title, caption(d));
        // The visited record for VIDEO starts with the shown item's id followed by a dash.
        assertTrue(AppUtils.getVisitedValue(d, "VIDEO").startsWith(videos.get(n - 2).id + "-"));
        assertTrue(Host.waitUntil(() -> page(d).<Play_Video_Auto>findViewById(R.id.player).thumbImageView.getVisibility() == View.INVISIBLE));
        // The items played here all use VIDEO, so caching ahead leaves it cached.
        assertTrue(Host.waitUntil(() -> MainActivity.requestQueue.isCached(VIDEO)));
        // Reaching one before the last item loads another 10 items into the same list.
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos.size() == n + 10));
        assertEquals(n + 10, d.sectionsPagerAdapter.getCount());
        swipe(d);
        swipe(d);
        // videos is the same list object, grown in place, so index n is the first newly loaded
        // item.
        assertEquals(n, d.viewPager.getCurrentItem());
        assertEquals(videos.get(n).title, caption(d));
    }

    @Test
    public void videoDisplayDownloadsCancelsAndSharesTheShownVideo() throws Exception {
        Video_Display d = display(2);
        String title = VideoListFragment.videos.get(2).title;
        d.downloadButton.performClick();
        DownloadManager.Request r = NotificationTest.request(d, d.downloadId);
        File mp4 = NotificationTest.downloads(title + ".mp4");
        assertEquals(Uri.parse(VIDEO), shadowOf(r).getUri());
        assertEquals(mp4.getPath(), shadowOf(r).getDestination().getPath());
        assertTrue(d.progressDialog.isShowing());
        SystemDownloads.report(r, DownloadManager.STATUS_RUNNING, 1000, 250);
        // 250 of 1000 bytes gives 25 %.
        assertTrue(Host.waitUntil(() -> d.downloadPercentage.getText().toString().equals("25 %")));
        d.cancelButton.performClick();
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(d.progressDialog.isShowing());
        assertEquals(0, shadowOf((DownloadManager) d.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        d.shareButton.performClick();
        r = NotificationTest.request(d, d.downloadId);
        // Writes the file the finished download would leave, since DownloadManager here only
        // records requests.
        Files.write(mp4.toPath(), new byte[1000]);
        SystemDownloads.report(r, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000);
        assertTrue(Host.waitUntil(() -> !d.progressDialog.isShowing()));
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        assertEquals("\n" + d.getString(R.string.promo_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // Uri.encode escapes the title's spaces in the shared URI.
        assertEquals("content://com.allania.video.status.fileprovider/external/Download/" + Uri.encode(mp4.getName()),
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // With the file in place, a second download is refused with a toast.
        d.downloadButton.performClick();
        assertEquals("This Video Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    static Video_Display display(int pos) {
        // selectedpos indexes VideoListFragment.videos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Video_Display.class).putExtra("selectedpos", pos);
        return Robolectric.buildActivity(Video_Display.class, intent).setup().get();
    }

    static View page(Video_Display d) {
        for (int i = 0; i < d.viewPager.getChildCount(); i++)
            if (d.viewPager.getChildAt(i).getVisibility() == View.VISIBLE) return d.viewPager.getChildAt(i);
        return null;
    }

    static String caption(Video_Display d) {
        return ((TextView) page(d).findViewById(R.id.text)).getText().toString();
    }

    static void swipe(Video_Display d) {
        // Fixed pixel coordinates, from x 250 to 50 at y 100, move one page on; the always-true
        // wait lets the resulting work run.
        Host.drag(d.viewPager, 250, 100, 50, 100);
        Host.waitUntil(() -> true);
    }
}
