/*
 * Exercises the Dubs tab from MainActivity: the grid's paged requests to dubs.php, the
 * Video_Display_Dubs pager that plays, downloads and shares, and the failure and empty-page paths.
 * setUp adds a /dubs.php context to the shared StatusServer's HttpServer. That context records
 * each query into requests, then fails, answers with an empty list, or forwards to the server's
 * own handle method, as the volatile failing and empty flags say. Activities are launched through
 * launchMain and openPager, which keep their controllers in opened for tearDown. SystemDownloads
 * is installed as a shadow so the tests can report download progress by hand.
 */
package com.allania.video.status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.feed.DubsFragment;

import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import cn.jzvd.Jzvd;

/** The Dubs tab and its video pager (Video_Display_Dubs), from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemDownloads.class)
public class DubsTest {
    /**
     * CopyOnWriteArrayList because the server thread adds entries while the test thread reads and
     * iterates.
     */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /**
     * launchMain returns index 0, so it must be called before any openPager.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * volatile, so flag changes made on the test thread are seen by the server's handler thread.
     */
    private volatile boolean failing, empty;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Host.registerMedia();
        Host.startServer();
        // Reflection reaches the same StatusServer class Host started, including its private
        // static server field and its handle method.
        Class<?> s = ClassLoader.getSystemClassLoader().loadClass("StatusServer");
        Field f = s.getDeclaredField("server");
        Method handle = s.getDeclaredMethod("handle", HttpExchange.class);
        f.setAccessible(true);
        handle.setAccessible(true);
        server = (HttpServer) f.get(null);
        server.createContext("/dubs.php", ex -> { // records each dubs query, then answers as the server does
            Map<String, String> q = new HashMap<>();
            // Each pair splits at its first '=' and the value is kept undecoded;
            // "COUNT=2&REFID=NEW" records COUNT as 2 and REFID as NEW.
            for (String p : ex.getRequestURI().getRawQuery().split("&")) q.put(p.split("=")[0], p.substring(p.indexOf('=') + 1));
            requests.add(q);
            try {
                if (failing) ex.sendResponseHeaders(1000, -1); // a status line okhttp refuses: the call fails
                else if (empty) {
                    // 17 is the byte length of "<videos></videos>", the exact body size this call
                    // must announce.
                    ex.sendResponseHeaders(200, 17);
                    ex.getResponseBody().write("<videos></videos>".getBytes());
                } else handle.invoke(null, ex);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown as IOException, the checked type the handler
                // may throw.
                throw new IOException(e);
            } finally {
                // Closing in finally ends every exchange, so no client is left waiting on a body.
                ex.close();
            }
        });
    }

    @After
    public void tearDown() {
        try { // calls under way finish and the activities end, so nothing reaches the next test
            settle();
            // Reverse order destroys the pager activities before MainActivity.
            for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
            settle();
        } finally {
            // createContext rejects a path that already has a handler, so removal lets the next
            // setUp add it again.
            server.removeContext("/dubs.php");
        }
    }

    @Test
    public void tabShowsGridThenPagerPlaysAndDownloads() {
        MainActivity main = launchMain();
        RecyclerView grid = openDubsTab(main);
        // The first request starts at COUNT 0 with REFID NEW and carries the version, count and
        // device keys.
        Map<String, String> first = requests.get(0);
        assertEquals("0", first.get("COUNT"));
        assertEquals("NEW", first.get("REFID"));
        assertTrue(first.keySet().containsAll(Arrays.asList("VER", "DCNT", "OCNT", "SCNT", "DEVICE")));
        assertEquals(Arrays.asList("Famous Dialogue Dub", "Mass Scene Voice Over"), Host.texts(grid, R.id.txt).subList(0, 2));
        List<View> items = find(grid, R.id.rowitem);
        // Equal tops and a larger left place the first two rows side by side in a grid.
        assertEquals(items.get(0).getTop(), items.get(1).getTop());
        assertTrue(items.get(1).getLeft() > items.get(0).getLeft());
        // Binding a row appends its id followed by a dash, so "2001-" shows the first dub was
        // visited.
        assertTrue(visited().contains("2001-"));

        Video_Display_Dubs dubs = openPager(main, grid, 1);
        ViewPager pager = dubs.findViewById(R.id.view_pager);
        // The clicked position 1 becomes the pager's starting page.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.waitUntil(() -> onlyShownPlays(pager)));

        dubs.findViewById(R.id.download_button).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) dubs.getSystemService(Context.DOWNLOAD_SERVICE));
        // downloadId on the activity identifies the request that the click enqueued.
        DownloadManager.Request request = downloads.getRequest(dubs.downloadId);
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://localhost/media/clip.mp4", shadowOf(request).getUri().toString());
        // The file is named after the dub's title and placed in the Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/Mass Scene Voice Over.mp4"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView percentage = dialog.findViewById(R.id.download_percentage);
        assertTrue(dialog.isShowing());
        // Reports 50 of 200 bytes, which is 25 %.
        SystemDownloads.report(request, DownloadManager.STATUS_RUNNING, 200, 50);
        assertTrue(Host.runUntil(() -> percentage.getText().toString().equals("25 %")));
        // Declining removes the request, closes the dialog and shows a cancel toast.
        dialog.findViewById(R.id.declineButton).performClick();
        assertEquals(0, downloads.getRequestCount());
        assertFalse(dialog.isShowing());
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridLoadsNextPageNearTheEndAndPullStartsAgainAtZero() {
        RecyclerView grid = openDubsTab(launchMain());
        // openDubsTab already waited for two requests, COUNT 0 and 1, which together filled 20
        // videos.
        assertEquals("1", requests.get(1).get("COUNT"));
        // Scrolls 300 px per poll until the grid nears its end and sends COUNT 2.
        assertTrue(Host.waitUntil(() -> scrolled(grid, 300) && requests.size() >= 3));
        assertEquals("2", requests.get(2).get("COUNT"));
        // Waits until a title from a later page is bound.
        assertTrue(Host.waitUntil(() -> scrolled(grid, 300) && Host.texts(grid, R.id.txt).contains("Traffic Police Dub")));
        // Scrolls back to the very top, the only place where a pull can start a refresh.
        assertTrue(Host.waitUntil(() -> scrolled(grid, -2000) && !grid.canScrollVertically(-1)));
        assertTrue(Host.waitUntil(() -> !((SwipeRefreshLayout) grid.getParent()).isRefreshing())); // a pull while loading is ignored
        int before = requests.size();
        // A drag on the SwipeRefreshLayout pulls to refresh.
        Host.drag((View) grid.getParent(), 100, 20, 100, 300);
        Host.waitUntil(() -> true);
        assertTrue(Host.waitUntil(() -> requests.size() > before && Host.texts(grid, R.id.txt).size() > 0));
        // The refresh restarts paging at COUNT 0.
        assertEquals("0", requests.get(before).get("COUNT"));
    }

    @Test
    public void storedRefIdIsSentUntilTheFifthResponseReplacesIt() {
        // A REFIDVID stored in the TAMILDATA preferences replaces NEW as the REFID that is sent.
        RuntimeEnvironment.getApplication().getSharedPreferences("TAMILDATA", 0).edit().putString("REFIDVID", "2007").commit();
        RecyclerView grid = openDubsTab(launchMain());
        assertTrue(Host.waitUntil(() -> scrolled(grid, 300) && requests.size() >= 6));
        // Requests COUNT 0 to 4 all carry the stored value.
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(i), requests.get(i).get("COUNT"));
            assertEquals("2007", requests.get(i).get("REFID"));
        }
        assertEquals("2016", requests.get(5).get("REFID")); // the first item of the COUNT=4 page
    }

    @Test
    public void threeFailuresShowTheReloadLayoutWhichStartsAgainAtZero() {
        RecyclerView grid = openDubsTab(launchMain());
        View reload = ((View) grid.getParent().getParent()).findViewById(R.id.tryagain_layout);
        // From here on every dubs request fails while scrolling asks for the next page.
        failing = true;
        assertTrue(Host.waitUntil(() -> scrolled(grid, 300) && reload.getVisibility() == View.VISIBLE));
        // Five requests: COUNT 0 and 1 succeeded, then COUNT 2 was sent three times before the
        // reload layout appeared.
        assertEquals(5, requests.size());
        assertEquals("2", requests.get(4).get("COUNT"));
        // The refresh indicator is off once the reload layout shows.
        assertFalse(((SwipeRefreshLayout) grid.getParent()).isRefreshing());
        failing = false;
        reload.performClick();
        assertTrue(Host.waitUntil(() -> requests.size() > 5 && Host.texts(grid, R.id.txt).size() > 0));
        // Reload starts again at COUNT 0 and hides the layout once rows return.
        assertEquals("0", requests.get(5).get("COUNT"));
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void emptyPagesAskAgainOnlyWhileVisitedDubsAreSkipped() throws Exception {
        // Every dubs response is now an empty list until the finally below resets the flag, before
        // tearDown runs.
        empty = true;
        try {
            MainActivity main = launchMain();
            for (View t : find(Host.root(main).findViewById(R.id.tabs), 0))
                if (t instanceof TextView && ((TextView) t).getText().toString().equals("Dubs")) t.performClick();
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) shown(Host.root(main).findViewById(R.id.view_pager)).findViewById(R.id.swipe_refresh);
            assertTrue(Host.waitUntil(() -> requests.size() >= 5 && !swipe.isRefreshing()));
            // An extra sleep and a pass of queued work give a late sixth request time to arrive
            // before the count is checked.
            Thread.sleep(300);
            Host.waitUntil(() -> true);
            assertEquals(5, requests.size()); // COUNT=0 to 4; the fifth response is read without the filter
        } finally {
            empty = false;
        }
    }

    @Test
    public void swipedPagePlaysAndNearTheEndMorePagesCome() {
        MainActivity main = launchMain();
        ViewPager pager = openPager(main, openDubsTab(main), 0).findViewById(R.id.view_pager);
        assertTrue(Host.waitUntil(() -> onlyShownPlays(pager)));
        View first = player(pager);
        // Each swipe moves one page, and a different player view then plays.
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.waitUntil(() -> onlyShownPlays(pager)));
        assertNotSame(first, player(pager));
        // Playback stores a copy of the video as an .mp4 under Download/tmp.
        File cache = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tmp");
        assertTrue(Host.waitUntil(() -> cache.list() != null && Arrays.stream(cache.list()).anyMatch(n -> n.endsWith(".mp4"))));
        while (pager.getCurrentItem() < 13) swipe(pager);
        assertEquals(2, requests.size());
        assertFalse(visited().contains("2015-"));
        swipe(pager); // 14 + 7 > 20
        // Reaching index 14 marks 2015 visited and requests COUNT 3, whose ten items grow the
        // pager from 20 to 30.
        assertTrue(visited().contains("2015-"));
        assertTrue(Host.waitUntil(() -> pager.getAdapter().getCount() == 30));
        assertEquals(3, requests.size());
        assertEquals("3", requests.get(2).get("COUNT"));
        while (pager.getCurrentItem() < 20) swipe(pager);
        assertEquals(20, pager.getCurrentItem());
        assertTrue(Host.waitUntil(() -> onlyShownPlays(pager)));
    }

    @Test
    public void shareDownloadsAMissingVideoFirst() throws Exception {
        MainActivity main = launchMain();
        Video_Display_Dubs dubs = openPager(main, openDubsTab(main), 0);
        // Sharing a dub that is not yet on disk first starts a download and shows the progress
        // dialog, with no share intent yet.
        dubs.findViewById(R.id.share_button).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) dubs.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(dubs.downloadId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(dubs).getNextStartedActivity());
        // The shadow download manager writes no file, so the test writes 100 bytes to the
        // destination itself.
        try (FileOutputStream out = new FileOutputStream(shadowOf(request).getDestination().getPath())) {
            out.write(new byte[100]);
        }
        // Reporting success closes the dialog and starts the share.
        SystemDownloads.report(request, DownloadManager.STATUS_SUCCESSFUL, 100, 100);
        assertTrue(Host.waitUntil(() -> !dialog.isShowing()));
        Intent share = shadowOf(dubs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(dubs.getString(R.string.promo_text)));
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Famous Dialogue Dub.mp4"));
        while (shadowOf(dubs).getNextStartedActivity() != null) ; // a poll may have seen 100 % twice
        // With the file present, share starts the share intent at once.
        dubs.findViewById(R.id.share_button).performClick();
        assertEquals("com.whatsapp", shadowOf(dubs).getNextStartedActivity().getPackage());
        dubs.findViewById(R.id.download_button).performClick();
        // Download finds the file and only shows a toast, so there is still one request.
        assertEquals("This Video Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
    }

    private MainActivity launchMain() { // as Host.launchMain(), keeping the controller
        Host.startServer();
        Host.grantStorage();
        // Sets the ads configuration URL before the activity is created.
        MainActivity.adConfigUrl = Host.AD_CONFIG;
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        return (MainActivity) opened.get(0).get();
    }

    /**
     * Clicks the tab reading Dubs, takes the list from the pager's visible page, and waits for two
     * requests and 20 videos in the static DubsFragment.videos.
     */
    private RecyclerView openDubsTab(MainActivity main) {
        for (View t : find(Host.root(main).findViewById(R.id.tabs), 0))
            if (t instanceof TextView && ((TextView) t).getText().toString().equals("Dubs")) t.performClick();
        RecyclerView grid = shown(Host.root(main).findViewById(R.id.view_pager)).findViewById(R.id.list);
        assertTrue(Host.waitUntil(() -> requests.size() >= 2 && DubsFragment.videos.size() == 20));
        return grid;
    }

    /**
     * Clicks the grid row at position and checks the intent's selected position and image URL
     * before building the pager activity.
     */
    private Video_Display_Dubs openPager(MainActivity main, RecyclerView grid, int position) {
        find(grid, R.id.rowitem).get(position).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(position, intent.getIntExtra("selectedpos", -1));
        assertEquals("http://localhost/media/dub.png", intent.getStringExtra("image"));
        opened.add(Robolectric.buildActivity(Video_Display_Dubs.class, intent).setup());
        return (Video_Display_Dubs) opened.get(opened.size() - 1).get();
    }

    /**
     * Waits in 500 ms rounds until a whole round passes with no new request.
     */
    private void settle() {
        for (int seen = -1; seen != requests.size(); ) {
            seen = requests.size();
            long end = System.currentTimeMillis() + 500;
            Host.waitUntil(() -> System.currentTimeMillis() > end);
        }
    }

    /**
     * Visited ids are stored together in one string; tests look for "id-" within it.
     */
    private static String visited() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TAMIL", 0).getString("DUBS_TAMIL_VISITED", "");
    }

    /**
     * Returns true, so a scroll can sit inside a waitUntil condition and repeat on each poll.
     */
    private static boolean scrolled(RecyclerView grid, int dy) {
        grid.scrollBy(0, dy);
        return true;
    }

    /**
     * Returns the first child whose visibility is VISIBLE, or null when there is none.
     */
    private static View shown(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
        return null;
    }

    private static View player(ViewPager pager) {
        return shown(pager).findViewById(R.id.player);
    }

    /** Only the shown page's start button offers to pause (it plays or is about to). */
    private static boolean onlyShownPlays(ViewPager pager) {
        for (View p : find(pager, R.id.player))
            if ("Pause".contentEquals(((Jzvd) p).startButton.getContentDescription()) != (p == player(pager))) return false;
        return true;
    }

    /**
     * Drags across the pager to advance one page, then runs queued work once.
     */
    private static void swipe(ViewPager pager) {
        Host.drag(pager, 300, 100, 60, 100);
        Host.waitUntil(() -> true);
    }

    /**
     * Collects v and its descendants whose id matches, depth first; id 0 collects every view.
     */
    private static List<View> find(View v, int id) {
        List<View> out = new ArrayList<>();
        if (id == 0 || v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), id));
        return out;
    }
}
