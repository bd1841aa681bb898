/*
 * Exercises search from MainActivity's menu, from typing through the results list into
 * Video_Display_Search, then its download, cancel and share. openSearch clicks the menu item and
 * builds Search_Videos with window focus. imeSearch submits text the way the keyboard's search key
 * does. rows, count and columns read the results list. openResult scrolls and taps a row until an
 * activity starts, then builds the display from that intent. Search_Videos.videoList is static and
 * shared with the display, which reads its entry by the selectedpos extra.
 */
package com.allania.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.allania.video.status.search.Search_Videos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.video.callbacks.AppUtils;
import app.video.callbacks.SearchDownloadProgressListener;
import app.video.callbacks.SearchDownloadProgressPoller;

/** Search from the menu: suggestions, results and the search video pager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows count as shown, so the suggestion popup can open
@Config(shadows = SystemDownloads.class)
public class SearchTest {
    @Before
    public void reset() {
        // Static, so one test's results would otherwise reach the next.
        Search_Videos.videoList = null;
        Host.registerMedia();
    }

    @Test
    public void typeTapSuggestionSeeResultsAndSwipeThePager() {
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Kept so the finally block can restore the console.
        PrintStream out = System.out;
        System.setOut(new PrintStream(served, true)); // the server prints each logged query
        try {
            Search_Videos s = openSearch(Host.launchMain());
            s.searchInput.requestFocus();
            s.searchInput.setText("love");
            // More than two entries are awaited so that the first three can be compared.
            assertTrue(Host.waitUntil(() -> s.searchInput.isPopupShowing() && Host.texts(suggestions(s), 0).size() > 2));
            // The typed text itself is offered first, ahead of the matching titles.
            assertEquals(Arrays.asList("love", "Rain Love Song Status", "Forever Yours Love Status"), Host.texts(suggestions(s), 0).subList(0, 3));
            // Tapping the typed-text suggestion runs the search.
            suggestions(s).performItemClick(suggestions(s).getChildAt(0), 0, 0);
            assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
            assertEquals("Rain Love Song Status", rows(s).get(0));
            // Thumbnail height is screen width * 360 / 640, within one pixel; a 720 pixel wide
            // screen gives 405.
            assertEquals(s.getResources().getDisplayMetrics().widthPixels * 360 / 640.0, s.recyclerView.findViewById(R.id.img).getLayoutParams().height, 1);
            // count reads the adapter, so all 6 results count, not only the rows on screen.
            assertEquals(6, count(s));
            assertEquals(1, columns(s));
            // The server logs each query it receives.
            assertTrue(Host.waitUntil(() -> served.toString().contains("search_log: love")));

            Video_Display_Search d = openResult(s, "Forever Yours Love Status");
            // This is the second result, so the pager opens at index 1.
            assertEquals(1, d.viewPager.getCurrentItem());
            assertTrue(Host.waitUntil(() -> onlyShownPagePlays(d)));
            // Index 3 is one past the page the swipe will reach.
            String after = AppUtils.toUri(Search_Videos.videoList.get(3).videoUrl).toString();
            assertFalse(MainActivity.requestQueue.isCached(after));
            swipeLeft(d.viewPager);
            assertEquals(2, d.viewPager.getCurrentItem());
            assertTrue(Host.waitUntil(() -> onlyShownPagePlays(d)));
            // Reaching page 2 makes the cache fetch the following page's video ahead of time.
            assertTrue(Host.waitUntil(() -> MainActivity.requestQueue.isCached(after)));
        } finally {
            // Restores the console even on failure and replays what the server printed.
            System.setOut(out);
            System.out.print(served);
        }
    }

    @Test
    public void keyboardSearchNeedsMoreThanTwoLetters() {
        Search_Videos s = openSearch(Host.launchMain());
        // Surrounding spaces are ignored: " lo " has four characters but counts as two and is
        // refused.
        imeSearch(s, " lo ");
        assertEquals("Please Enter more than 2 letter", ShadowToast.getTextOfLatestToast());
        // A refused search never shows the progress bar.
        assertEquals(View.GONE, s.progressBar.getVisibility());
        // Trimmed to "rain", the text is accepted and yields 2 results.
        imeSearch(s, " rain ");
        assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
        assertEquals("Rain Love Song Status", rows(s).get(0));
        assertEquals(2, count(s));
    }

    @Test
    public void emptyResultShowsNoResultTextAndGridSettingShowsTwoColumns() {
        MainActivity main = Host.launchMain();
        Search_Videos s = openSearch(main);
        imeSearch(s, "zzzz");
        // With no results, the no-result text replaces the list.
        assertTrue(Host.waitUntil(() -> s.noResultText.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, s.recyclerView.getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The grid setting outlives the Settings screen and is read by the next Search_Videos.
        Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get().gridCheckBox.performClick();
        Search_Videos grid = openSearch(main);
        imeSearch(grid, "love");
        assertTrue(Host.waitUntil(() -> rows(grid).size() > 1));
        // columns counts children level with the first one, so two means a grid.
        assertEquals(2, columns(grid));
    }

    @Test
    public void failedSearchShowsRetryLayoutAndRetrySearchesAgain() throws Exception {
        Search_Videos s = openSearch(Host.launchMain());
        // StatusServer is looked up by name through the system class loader and stopped through
        // its static stop method, so the search request fails.
        ClassLoader.getSystemClassLoader().loadClass("StatusServer").getMethod("stop").invoke(null);
        try {
            imeSearch(s, "love");
            assertTrue(Host.waitUntil(() -> s.retryLayout.getVisibility() == View.VISIBLE));
            assertEquals(0, rows(s).size());
        } finally {
            // Restarted in finally so that later tests find the server running even after a failed
            // assertion.
            Host.startServer();
        }
        // Retry repeats the last search.
        s.retryButton.performClick();
        assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
        // All 6 results arrive and the retry layout is hidden again.
        assertEquals(6, count(s));
        assertEquals(View.GONE, s.retryLayout.getVisibility());
    }

    @Test
    public void downloadShowsProgressAndCancelsAndShareDownloadsFirst() throws Exception {
        Search_Videos s = openSearch(Host.launchMain());
        imeSearch(s, "rain");
        assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
        Video_Display_Search d = openResult(s, "Rain Love Song Status");
        ShadowDownloadManager manager = shadowOf(d.getSystemService(DownloadManager.class));
        d.downloadButton.performClick();
        DownloadManager.Request request = manager.getRequest(d.downloadId);
        // Here the file is named after the video title rather than a timestamp.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Rain Love Song Status.mp4");
        assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());
        // The progress dialog is taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SystemDownloads.report(request, DownloadManager.STATUS_RUNNING, 100, 50);
        // 50 of 100 bytes gives 50 %.
        assertTrue(Host.runUntil(() -> "50 %".contentEquals(d.percentageText.getText())));
        d.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, manager.getRequestCount());
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());

        d.shareButton.performClick();
        DownloadManager.Request shared = manager.getRequest(d.downloadId);
        assertNotNull(shared);
        // Creates the empty file where the download lands, because no real download writes it.
        new FileOutputStream(file).close();
        SystemDownloads.report(shared, DownloadManager.STATUS_SUCCESSFUL, 100, 100);
        assertTrue(Host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The spaces in the file name are percent-encoded in the shared URI.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Rain%20Love%20Song%20Status.mp4"));
    }

    @Test
    public void removedDownloadEndsPollingAndClosedScreenLeavesTheCache() {
        Search_Videos s = openSearch(Host.launchMain());
        imeSearch(s, "rain");
        assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
        Video_Display_Search d = openResult(s, "Rain Love Song Status");
        d.downloadButton.performClick();
        // Enqueuing the download starts the poller.
        assertTrue(Host.runUntil(() -> Host.running(SearchDownloadProgressPoller.class)));
        d.downloadManager.remove(d.downloadId); // as from the system's Downloads
        assertTrue(Host.runUntil(() -> !Host.running(SearchDownloadProgressPoller.class)));

        ReflectionHelpers.callInstanceMethod(d, "performDestroy"); // as the system closes the screen
        // The cache's private listener map, read by reflection; after destroy, no
        // SearchDownloadProgressListener may point at d, so the cache keeps no reference to the
        // closed screen.
        Map<String, List<?>> listeners = ReflectionHelpers.getField(MainActivity.requestQueue, "listeners");
        for (List<?> list : listeners.values())
            for (Object listener : list)
                assertFalse(listener instanceof SearchDownloadProgressListener && ((SearchDownloadProgressListener) listener).search == d);
    }

    @Test
    public void titleThatWouldLeaveDownloadsIsRefusedAndPagerBuildsTheCache() {
        // Cleared so the test sees whether MainActivity builds the cache without storage access.
        MainActivity.requestQueue = null;
        Host.startServer();
        MainActivity.adConfigUrl = Host.AD_CONFIG;
        // Built without Host.grantStorage, so MainActivity has to ask for storage.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false); // the system's answer ends the request
        // A denied answer leaves the cache unbuilt.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(MainActivity.requestQueue);
        // Drops whatever MainActivity started so far, so openSearch reads the search intent.
        shadowOf(main).clearNextStartedActivities();
        Search_Videos s = openSearch(main);
        imeSearch(s, "escape");
        assertTrue(Host.waitUntil(() -> rows(s).size() > 0));
        // This title contains parent-directory steps.
        Video_Display_Search d = openResult(s, "../../Night Drive Escape");
        // Opening the display builds the cache itself, with a tmp folder under Downloads.
        assertNotNull(MainActivity.requestQueue);
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tmp").isDirectory());

        d.downloadButton.performClick();
        // Without storage access, download asks for the write permission first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(d).clearNextStartedActivities();
        Host.grantStorage();
        // Even with access granted, neither download nor share goes ahead for this title.
        d.downloadButton.performClick();
        d.shareButton.performClick();
        // No request, no dialog ever made and no share started, so no file is placed outside
        // Downloads.
        assertEquals(0, shadowOf(d.getSystemService(DownloadManager.class)).getRequestCount());
        assertNull(d.progressDialog);
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    private static Search_Videos openSearch(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Search_Videos.class.getName(), intent.getComponent().getClassName());
        // windowFocusChanged(true) gives the window focus, which the autocomplete field needs
        // before it shows its dropdown.
        return Robolectric.buildActivity(Search_Videos.class, intent).setup().windowFocusChanged(true).get();
    }

    private static void imeSearch(Search_Videos s, String text) {
        s.searchInput.setText(text);
        // Fires the IME search action that the keyboard's search key sends.
        s.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListView suggestions(Search_Videos s) {
        // mPopup is AutoCompleteTextView's private dropdown.
        return ((ListPopupWindow) ReflectionHelpers.getField(s.searchInput, "mPopup")).getListView();
    }

    private static List<String> rows(Search_Videos s) {
        return Host.texts(s.recyclerView, R.id.txt);
    }

    private static int count(Search_Videos s) {
        // The first child of recyclerView is the AdapterView; its count covers every result,
        // including those off screen.
        return ((AdapterView<?>) s.recyclerView.getChildAt(0)).getCount();
    }

    private static int columns(Search_Videos s) {
        ViewGroup list = (ViewGroup) s.recyclerView.getChildAt(0);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getTop() == list.getChildAt(0).getTop()) n++;
        return n;
    }

    /** Scrolls to the row with this title, taps it and opens what it starts. */
    private static Video_Display_Search openResult(Search_Videos s, String title) {
        ViewGroup list = (ViewGroup) s.recyclerView.getChildAt(0);
        // Up to 10 rounds of tapping matching rows and scrolling by 200 pixels, stopping once a
        // tap has started an activity.
        for (int tries = 0; tries < 10 && shadowOf(s).peekNextStartedActivity() == null; tries++) {
            for (int i = 0; i < list.getChildCount(); i++)
                if (Host.texts(list.getChildAt(i), R.id.txt).contains(title)) list.getChildAt(i).performClick();
            s.recyclerView.scrollBy(0, 200);
            // An always-true wait lets queued work such as layout run before the next round.
            Host.waitUntil(() -> true);
        }
        Intent intent = shadowOf(s).getNextStartedActivity();
        // The selectedpos extra must index the tapped title in the shared list.
        assertEquals(title, Search_Videos.videoList.get(intent.getIntExtra("selectedpos", -1)).title);
        return Robolectric.buildActivity(Video_Display_Search.class, intent).setup().get();
    }

    private static boolean onlyShownPagePlays(Video_Display_Search d) {
        boolean shownPlays = false;
        for (int i = 0; i < d.viewPager.getChildCount(); i++) {
            View page = d.viewPager.getChildAt(i);
            Play_Video_Auto player = page.findViewById(R.id.player);
            // A playing player shows Pause on its start button and hides its thumbnail.
            boolean plays = "Pause".contentEquals(player.startButton.getContentDescription()) && player.thumbImageView.getVisibility() != View.VISIBLE;
            // Only the visible page may play; a hidden page that plays fails at once, and no
            // visible page gives false.
            if (page.getVisibility() == View.VISIBLE) shownPlays = plays;
            else if (plays) return false;
        }
        return shownPlays;
    }

    private static void swipeLeft(View pager) {
        int y = pager.getHeight() / 2;
        // Dragging at mid-height from three quarters to one quarter of the width moves to the next
        // page.
        Host.drag(pager, pager.getWidth() * 3 / 4, y, pager.getWidth() / 4, y);
        Host.waitUntil(() -> true);
    }
}
