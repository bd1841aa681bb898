/*
 * Robolectric tests that drive MainActivity and Video_Action through real clicks, looper idling
 * and polling waits, covering feed paging, pull-to-refresh, the try-again path, playback, the
 * related list, downloading (through the shadowed DownloadManager or by copying from the cache),
 * cancel and share. The private helpers hold the shared steps. open() turns a row tap into a
 * started Video_Action and waits for its related list. record() reads the per-video download state
 * from SharedPreferences. shown() finds visible views inside the pager. The tests also share
 * static state outside any one activity: VideoListFragment.videos, MainActivity.requestQueue and
 * the StatusServer class, which one test stops and must restart.
 */
package com.allania.video.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.TryAgainClickListener;
import app.feed.VideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Videos tab and the video screen: feed paging, refresh and retry, play, related, download, cancel, share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloads.class)
public class VideosTest {
    /**
     * The clip URL the tests expect for video 1001. The player and the DownloadManager request are
     * checked against requestQueue.getProxyUrl(CLIP), while isCached is asked about CLIP itself.
     */
    private static final String CLIP = "http://localhost/media/clip.mp4";
    /**
     * The DataSources Host.registerMedia hands back. A test reads its size to tell when the player
     * has started again.
     */
    private List<DataSource> played;

    /**
     * Runs before every test, so each test gets its own played list and counts from one test never
     * carry into the next.
     */
    @Before
    public void registerMedia() {
        played = Host.registerMedia();
    }

    /** From the Videos tab to a video downloaded by DownloadManager, shared, then a related video opened. */
    @Test
    public void videosTabToDownloadedVideo() throws Exception {
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        // shown() is looked up again on every poll because the pager's visible views change while
        // the feed loads.
        assertTrue(Host.waitUntil(() -> shown(pager, R.id.img) != null && ((ImageView) shown(pager, R.id.img)).getDrawable() != null));
        assertEquals("Rain Love Song Status", Host.texts(pager, R.id.txt).get(0));
        // 640x360 at the full screen width: the thumbnail is as tall as width * 360 / 640
        assertEquals(main.getResources().getDisplayMetrics().widthPixels * 360 / 640.0, shown(pager, R.id.img).getLayoutParams().height, 1);
        Video_Action action = open(main, shown(pager, R.id.rowitem));
        assertEquals("1001", action.getIntent().getStringExtra("ID"));
        assertEquals("Rain Love Song Status", ((TextView) action.findViewById(R.id.video_name)).getText().toString());
        // Playback counts as started when the screen's thumbnail has loaded and the player has
        // hidden its own thumbnail view.
        assertTrue(Host.waitUntil(() -> action.thumb_image.getDrawable() != null
                && action.play_video_auto.thumbImageView.getVisibility() == View.INVISIBLE));
        assertEquals(MainActivity.requestQueue.getProxyUrl(CLIP), action.play_video_auto.jzDataSource.getCurrentUrl());
        // Taken before the clock moves, so the wait below needs at least one new DataSource in
        // played.
        int starts = played.size(); // at the end the video starts again
        // Advances the main looper's clock by 1500 ms so delayed main-thread work runs, without
        // waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertTrue(Host.waitUntil(() -> played.size() > starts && action.play_video_auto.thumbImageView.getVisibility() == View.INVISIBLE));
        List<String> related = Host.texts(action.suggestionRecyclerView, R.id.txt);
        assertEquals("Forever Yours Love Status", related.get(0));
        // The related list must not offer the video that is already open.
        assertFalse(related.contains("Rain Love Song Status"));

        action.findViewById(R.id.download_layout).performClick();
        ShadowDownloadManager manager = shadowOf(action.downloadManager);
        assertEquals(1, manager.getRequestCount());
        // record() returns the id of the enqueued request here, since getRequest looks the request
        // up by that id.
        DownloadManager.Request request = manager.getRequest(record(action));
        assertEquals(MainActivity.requestQueue.getProxyUrl(CLIP), shadowOf(request).getUri().toString());
        assertEquals(Uri.fromFile(action.file_localVideo), shadowOf(request).getDestination());
        assertEquals(View.VISIBLE, action.progresslinearlayout.getVisibility());
        // The shadow DownloadManager only records requests and transfers nothing. The test
        // therefore fetches the bytes itself and writes them to the destination file before
        // reporting success.
        byte[] clip = fetch(shadowOf(request).getUri().toString());
        Files.write(action.file_localVideo.toPath(), clip);
        // Both size arguments equal the clip length, which is why the screen shows 100 %.
        SystemDownloads.report(request, DownloadManager.STATUS_SUCCESSFUL, clip.length, clip.length);
        assertTrue(Host.waitUntil(() -> action.btn_download.getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.ic_downloaded, shadowOf(action.btn_download.getDrawable()).getCreatedFromResId());
        assertEquals("100 %", action.progressText.getText().toString());
        assertEquals(View.GONE, action.progresslinearlayout.getVisibility());

        action.findViewById(R.id.share_layout).performClick();
        Intent share = shadowOf(action).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path between the authority and the file name can be anything. Only the fileprovider
        // authority and the 1001.mp4 name are fixed.
        assertTrue(stream.toString().matches("content://com\\.allania\\.video\\.status\\.fileprovider/.*/1001\\.mp4"));

        Video_Action next = open(action, shown(action.suggestionRecyclerView, R.id.rowitem));
        assertEquals("Forever Yours Love Status", next.getIntent().getStringExtra("TAG"));
        // Opening a related video from the video screen finishes the screen that was open.
        assertTrue(action.isFinishing());
    }

    /** Near the end of the list the next page is asked from the list size; a pull starts over from 0. */
    @Test
    public void nextPageStartsAtTheCountAndPullStartsOver() {
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        assertTrue(Host.waitUntil(() -> Host.texts(pager, R.id.txt).size() > 0));
        // The first loaded video's id is saved as REFID once the first page arrives.
        assertEquals("1001", main.getSharedPreferences("TAMILDATA", 0).getString("REFID", ""));
        RecyclerView list = (RecyclerView) shown(pager, R.id.list);
        // Scrolls by half the list height at a time and stops early once a second page begins,
        // once the list cannot scroll further, or after 100 steps.
        scroll(list, list.getHeight() / 2, () -> VideoListFragment.videos.size() > 10);
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos.size() == 20));
        assertEquals("1011", VideoListFragment.videos.get(10).id); // FROM=10: the catalog's 11th video

        // The supplier never returns true, so this scrolls up until the list reaches its top or
        // 100 steps pass. The pull then starts from the top of the list.
        scroll(list, -list.getHeight(), () -> false);
        pull(shown(pager, R.id.swipe_refresh));
        // A pull empties the list at once, before the first page is fetched again.
        assertEquals(0, VideoListFragment.videos.size());
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos.size() == 10));
        assertEquals("Rain Love Song Status", Host.texts(pager, R.id.txt).get(0));
    }

    /** With the server down, the third failed load in a row shows try-again; tapping it loads again. */
    @Test
    public void threeFailedLoadsShowTryAgain() throws Exception {
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        assertTrue(Host.waitUntil(() -> Host.texts(pager, R.id.txt).size() > 0));
        View swipe = shown(pager, R.id.swipe_refresh);
        // The try-again view is a sibling of the swipe view under the same parent.
        View tryAgain = ((View) swipe.getParent()).findViewById(R.id.tryagain_layout);
        // The fragment is reached through the click listener set on the try-again view so that its
        // retryCount can be read.
        VideoListFragment fragment = ((TryAgainClickListener) shadowOf(tryAgain).getOnClickListener()).fragment;
        // Loaded through the system class loader rather than Robolectric's sandbox loader, so the
        // reflective stop and start calls reach that loader's class.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("StatusServer");
        server.getMethod("stop").invoke(null);
        try {
            pull(swipe);
            List<Integer> failures = new ArrayList<>(); // the failure count after each main-thread task
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs main-looper tasks one at a time, so every intermediate retryCount is seen. When
            // the looper is idle it sleeps 5 ms, which lets background network threads finish. The
            // loop gives up after 15 s of wall time.
            for (long end = System.currentTimeMillis() + 15000; tryAgain.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
                if (looper.isIdle()) Thread.sleep(5);
                else looper.runOneTask();
                // Records each new positive count once. The expected list [1, 2] means the count
                // is seen at 1 and then 2, and no other positive value appears up to the task that
                // shows try-again.
                if (fragment.retryCount > 0 && !failures.contains(fragment.retryCount)) failures.add(fragment.retryCount);
            }
            assertEquals(Arrays.asList(1, 2), failures);
            assertEquals(View.VISIBLE, tryAgain.getVisibility());
            assertEquals(0, VideoListFragment.videos.size());
        } finally {
            // Runs even when an assertion fails, so tests run later still find the server up. Port
            // 80 is the default for the http URLs that give no port.
            server.getMethod("start", int.class).invoke(null, 80);
        }
        tryAgain.performClick();
        // The click hides try-again at once, before the reload completes.
        assertEquals(View.GONE, tryAgain.getVisibility());
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos.size() == 10));
        assertEquals("Rain Love Song Status", Host.texts(pager, R.id.txt).get(0));
    }

    /** A video the cache holds whole is copied to Downloads/<id>.mp4 and recorded as -1, with no DownloadManager request. */
    @Test
    public void cachedVideoIsCopiedNotEnqueued() throws Exception {
        Video_Action action = openFirstVideo();
        // The bytes read here are later compared with the copied file.
        byte[] clip = fetch(MainActivity.requestQueue.getProxyUrl(CLIP)); // streamed through the cache, as the player does
        assertTrue(Host.waitUntil(() -> MainActivity.requestQueue.isCached(CLIP)));
        action.findViewById(R.id.download_layout).performClick();
        // The copy is expected in the public Downloads folder, named by the video id.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1001.mp4");
        assertTrue(Host.waitUntil(() -> "Video Downloaded ...".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(clip, Files.readAllBytes(copy.toPath()));
        // -1 marks a copy made from the cache, where a DownloadManager request would store the
        // request's id.
        assertEquals(-1L, record(action));
        assertEquals(R.drawable.ic_downloaded, shadowOf(action.btn_download.getDrawable()).getCreatedFromResId());
        assertEquals(0, shadowOf(action.downloadManager).getRequestCount());
    }

    /** With a FULLNAME the copy still goes to the file the screen checks, plays and shares. */
    @Test
    public void cachedCopyWithFullNameGoesToTheScreensFile() throws Exception {
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        assertTrue(Host.waitUntil(() -> shown(pager, R.id.rowitem) != null));
        shown(pager, R.id.rowitem).performClick();
        // FULLNAME is added to the intent the row tap started before the activity is built, so
        // Video_Action sees it from onCreate on.
        Intent intent = shadowOf(main).getNextStartedActivity().putExtra("FULLNAME", "status.mp4");
        Video_Action action = Robolectric.buildActivity(Video_Action.class, intent).setup().get();
        fetch(MainActivity.requestQueue.getProxyUrl(CLIP));
        assertTrue(Host.waitUntil(() -> MainActivity.requestQueue.isCached(CLIP)));
        action.findViewById(R.id.download_layout).performClick();
        assertTrue(Host.waitUntil(() -> "Video Downloaded ...".equals(ShadowToast.getTextOfLatestToast())));
        // file_localVideo is the path the screen itself uses, so the copy must land there whatever
        // FULLNAME says.
        assertTrue(action.file_localVideo.exists());
    }

    /** Share before any download says so; cancel removes a running download and resets its record. */
    @Test
    public void shareWithoutFileAndCancelRunningDownload() {
        Video_Action action = openFirstVideo();
        action.findViewById(R.id.share_layout).performClick();
        assertEquals("Video Not yet Downloaded 1001.mp4", ShadowToast.getTextOfLatestToast());
        // A share without a file starts no activity and only shows the toast.
        assertNull(shadowOf(action).getNextStartedActivity());

        action.findViewById(R.id.download_layout).performClick();
        ShadowDownloadManager manager = shadowOf(action.downloadManager);
        // Puts the request in a running state, part way through, so that cancel acts on a download
        // in progress.
        SystemDownloads.report(manager.getRequest(record(action)), DownloadManager.STATUS_RUNNING, 1000, 300);
        action.findViewById(R.id.btn_cancel_download).performClick();
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager.getRequestCount());
        // Cancel writes 0 to the record. 0 differs both from the -5 default of record() and from a
        // request id.
        assertEquals(0L, record(action));
        assertEquals(View.GONE, action.progresslinearlayout.getVisibility());
        assertEquals(R.drawable.ic_download, shadowOf(action.btn_download.getDrawable()).getCreatedFromResId());
    }

    /** A refused storage permission downloads nothing and says why. */
    @Test
    public void refusedPermissionDownloadsNothing() {
        Video_Action action = openFirstVideo();
        // With the permission denied, the download tap has to ask for it.
        shadowOf(action.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        action.findViewById(R.id.download_layout).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(action).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // ShadowActivity only records permission requests, so the denial is fed back to the
        // activity by hand.
        action.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission need for Download videos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(action.downloadManager).getRequestCount());
    }

    private static Video_Action openFirstVideo() {
        // Waits for a visible row before tapping, since the feed loads asynchronously.
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        assertTrue(Host.waitUntil(() -> shown(pager, R.id.rowitem) != null));
        return open(main, shown(pager, R.id.rowitem));
    }

    /** Taps a row and starts the Video_Action it asks for, waiting for its related list. */
    private static Video_Action open(Activity from, View row) {
        row.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The row tap must have started Video_Action and no other screen.
        assertEquals(Video_Action.class.getName(), intent.getComponent().getClassName());
        Video_Action action = Robolectric.buildActivity(Video_Action.class, intent).setup().get();
        // Callers get a screen whose related list has already loaded.
        assertTrue(Host.waitUntil(() -> Host.texts(action.suggestionRecyclerView, R.id.txt).size() > 0));
        return action;
    }

    /** The download state Video_Action keeps for video 1001. */
    private static long record(Activity action) {
        // The default of -5 tells "never written" apart from 0 (written after cancel) and -1
        // (written after a cache copy).
        return action.getSharedPreferences("TAMILDATA", 0).getLong("1001", -5);
    }

    /** The first shown view with this id under v. */
    private static View shown(View v, int id) {
        // A hidden view returns null without its children being searched, so a match under a
        // hidden parent is never found. A visible view with the id is returned.
        if (v.getVisibility() != View.VISIBLE || v.getId() == id) return v.getVisibility() == View.VISIBLE ? v : null;
        // Searches depth-first in child order. For a view that is not a ViewGroup the loop does
        // not run and the result is null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void scroll(RecyclerView list, int dy, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean() && list.canScrollVertically(dy); i++) {
            list.scrollBy(0, dy);
            // Idling after each step lets paging callbacks run before done is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pull(View swipe) {
        float x = swipe.getWidth() / 2f, top = 10;
        // Drags down half the swipe view's height, starting 10 px below its top, at the horizontal
        // centre.
        Host.drag(swipe, x, top, x, top + swipe.getHeight() / 2f);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body into memory. try-with-resources closes the stream even when
            // reading fails.
            return in.readAllBytes();
        }
    }
}
