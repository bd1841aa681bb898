/*
 * Robolectric tests of the Images tab, each launched through Host against the server on port 80.
 * openImagesTab clicks the tab and returns the live fragment. shown reads the captions actually on
 * screen, titles reads the fragment's loaded list, and both are compared with PAGE0. For empty or
 * failing replies, answerInstead stops the server and serves port 80 from a raw socket that logs
 * request lines. restore must follow in a finally block so that later tests get the server back.
 */
package com.allania.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.feed.ImagesFragment;
import app.feed.VideoListFragment;
import app.video.callbacks.AppUtils;
import app.video.callbacks.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Images tab: pages of captioned pictures from the server, the visited filter, refresh and retry. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    // The first ten images of stubs/server/catalog.txt, the server's page 0 (and page 15, as it wraps at 25).
    private static final List<String> PAGE0 = Arrays.asList("Good Morning Flowers", "Good Night Moon",
            "Happy Sunday Quote", "Love Quote Roses", "Friendship Day Card", "Diwali Lamps", "Pongal Greetings",
            "New Year Fireworks", "Motivational Quote Mountain", "Mother Day Card");

    /**
     * Scrolls 150 px per step with a pump after each. The loop stops after 50 steps, so a list
     * that never reaches its end fails on the assertion instead of looping forever.
     */
    @Test
    public void imagesTabShowsPageZeroThenAppendsNextPageOnScroll() {
        MainActivity main = Host.launchMain();
        ImagesFragment images = openImagesTab(main);
        assertTrue(Host.waitUntil(() -> shown(images).size() > 0));
        assertEquals(0, images.page);
        assertEquals(PAGE0, titles(images.images));
        assertEquals(PAGE0.subList(0, shown(images).size()), shown(images));
        ImageView picture = images.recyclerView.findViewById(R.id.img);
        assertTrue(Host.waitUntil(() -> picture.getDrawable() != null));
        String visited = AppUtils.getVisitedValue(main, "IMAGE");
        // Each item whose caption is on screen must already be recorded as visited.
        for (int i = 0; i < shown(images).size(); i++) assertTrue(visited.contains(images.images.get(i).id));
        assertFalse(visited.contains("3010"));
        for (int i = 0; i < 50 && images.page == 0; i++) {
            images.recyclerView.scrollBy(0, 150);
            Host.waitUntil(() -> true);
        }
        assertEquals(1, images.page);
        // Page 1 arrives after the page counter changes, so the size is awaited separately. A size
        // of 20 means ten items were appended and none dropped.
        assertTrue(Host.waitUntil(() -> images.images.size() == 20));
        assertEquals(PAGE0, titles(images.images.subList(0, 10)));
        assertEquals("Rainy Day Quote", images.images.get(10).title);
        assertFalse(shown(images).contains(PAGE0.get(0)));
        for (int i = 0; i < 50 && !shown(images).contains("Rainy Day Quote"); i++) {
            images.recyclerView.scrollBy(0, 150);
            Host.waitUntil(() -> true);
        }
        assertTrue(shown(images).contains("Rainy Day Quote"));
    }

    @Test
    public void visitedImagesMakeEmptyPagesThatAdvanceUntilPage15ShowsThemAgain() {
        // All 25 ids are marked visited before launch. The assertions require the fragment to move
        // on through pages with nothing to show, then show page 15's items even though their ids
        // are visited.
        for (int id = 3001; id <= 3025; id++)
            AppUtils.appendVisited(String.valueOf(id), RuntimeEnvironment.getApplication(), "IMAGE");
        MainActivity main = Host.launchMain();
        ImagesFragment images = openImagesTab(main);
        assertTrue(Host.waitUntil(() -> shown(images).size() > 0));
        assertEquals(15, images.page);
        assertEquals(PAGE0, titles(images.images));
    }

    @Test
    public void emptyPagesAdvanceUntilPage15ThenLoadingStops() throws Exception {
        MainActivity main = Host.launchMain();
        // The video list's first load must finish on the real server before port 80 is taken over.
        assertTrue(Host.waitUntil(() -> VideoListFragment.videos != null && VideoListFragment.videos.size() > 0));
        List<String> requests = new ArrayList<>();
        // Content-Length 15 is the exact byte length of the empty item list that follows.
        ServerSocket empty = answerInstead(requests, "HTTP/1.0 200 OK\r\nContent-Length: 15\r\n\r\n<items></items>");
        try {
            ImagesFragment images = openImagesTab(main);
            assertTrue(Host.waitUntil(() -> imageRequests(requests).size() >= 16 && !images.refreshLayout.isRefreshing()));
            // Sixteen requests, pages 0 to 15, have been made by now. The pause and extra pump
            // give any seventeenth request the chance to arrive before the count is checked.
            Thread.sleep(300);
            Host.waitUntil(() -> true);
            assertEquals("PAGE=15", imageRequests(requests).get(15));
            assertEquals(16, imageRequests(requests).size());
            assertEquals(15, images.page);
        } finally {
            restore(empty);
        }
    }

    @Test
    public void anIdInsideALongerVisitedIdIsNotSkipped() {
        // 13001 contains 3001, an id the previous test marks visited. Page 0 must still load
        // whole, so visited ids must be matched as whole ids.
        AppUtils.appendVisited("13001", RuntimeEnvironment.getApplication(), "IMAGE");
        ImagesFragment images = openImagesTab(Host.launchMain());
        assertTrue(Host.waitUntil(() -> shown(images).size() > 0));
        assertEquals(PAGE0, titles(images.images));
    }

    /**
     * After a pull the list empties at once and the page 0 request fails three times. The retry
     * layout then replaces the spinner. Tapping it after the server is back hides the layout and
     * loads again.
     */
    @Test
    public void pullEmptiesAndReloadsThirdFailureShowsRetryLayoutWhichReloads() throws Exception {
        MainActivity main = Host.launchMain();
        ImagesFragment images = openImagesTab(main);
        assertTrue(Host.waitUntil(() -> shown(images).size() > 0));
        List<String> requests = new ArrayList<>();
        ServerSocket bad = answerInstead(requests, "BAD\r\n\r\n"); // no HTTP status line
        try {
            pull(images.refreshLayout);
            assertTrue(images.images.isEmpty());
            assertTrue(Host.waitUntil(() -> images.emptyLayout.getVisibility() == View.VISIBLE));
            // The pause and pump let a fourth attempt arrive if one were made, so the exact
            // three-request list shows that retrying stopped.
            Thread.sleep(500);
            Host.waitUntil(() -> true);
            assertEquals(Arrays.asList("PAGE=0", "PAGE=0", "PAGE=0"), imageRequests(requests));
            assertFalse(images.refreshLayout.isRefreshing());
            assertTrue(shown(images).isEmpty());
        } finally {
            restore(bad);
        }
        images.emptyLayout.performClick();
        assertEquals(View.GONE, images.emptyLayout.getVisibility());
        assertTrue(Host.waitUntil(() -> shown(images).size() > 0));
        // What was shown before the refresh is now visited and skipped.
        assertFalse(shown(images).contains(PAGE0.get(0)));
        assertTrue(PAGE0.containsAll(titles(images.images)));
    }

    private static ImagesFragment openImagesTab(MainActivity main) {
        ArrayList<View> tab = new ArrayList<>();
        Host.root(main).findViewById(R.id.tabs).findViewsWithText(tab, "Images", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        ViewPager pager = Host.root(main).findViewById(R.id.view_pager);
        // For a fragment pager adapter, instantiateItem hands back the fragment already attached
        // at that position, so the test gets the live instance.
        return (ImagesFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static List<String> shown(ImagesFragment images) {
        // Only visible TextViews with id txt count, so these are the rows laid out now, not every
        // loaded item.
        return Host.texts(images.recyclerView, R.id.txt);
    }

    private static List<String> titles(List<ImageItem> items) {
        List<String> out = new ArrayList<>();
        for (ImageItem item : items) out.add(item.title);
        return out;
    }

    private static List<String> imageRequests(List<String> requests) {
        List<String> out = new ArrayList<>();
        // The answering thread appends to the same list, hence the lock. The prefix is 16
        // characters long, so "GET /images.php?PAGE=3&x" gives "PAGE=3".
        synchronized (requests) {
            for (String line : requests)
                if (line.startsWith("GET /images.php?")) out.add(line.substring(16, line.indexOf('&')));
        }
        return out;
    }

    // A downward drag from the top of the list, as a finger pulls to refresh.
    private static void pull(View layout) {
        // The drag starts 20 px down at mid-width and travels 300 dp converted by the display
        // density, which is the same physical distance at any density.
        float x = layout.getWidth() / 2f, y = 20, far = 300 * layout.getResources().getDisplayMetrics().density;
        Host.drag(layout, x, y, x, y + far);
    }

    /**
     * Set by answerInstead and joined by restore, so each answerInstead needs exactly one restore.
     */
    private Thread answering;

    /** Stops the server and answers on port 80 instead: records each request line and sends reply. */
    private ServerSocket answerInstead(List<String> requests, String reply) throws Exception {
        // The real server is stopped first to free port 80. Address reuse is set before bind so
        // the port can be taken again while old connections linger. The thread is a daemon, so a
        // leftover one cannot keep the JVM alive.
        ClassLoader.getSystemClassLoader().loadClass("StatusServer").getMethod("stop").invoke(null);
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", 80));
        answering = new Thread(() -> answer(socket, requests, reply));
        answering.setDaemon(true);
        answering.start();
        return socket;
    }

    private void restore(ServerSocket socket) throws Exception {
        // Closing the socket makes the blocked accept throw, which ends answer's loop. join waits
        // up to two seconds before the real server restarts on the same port.
        socket.close();
        answering.join(2000);
        Host.startServer();
    }

    /**
     * Serves one connection at a time. The request line is recorded, as "null" if none came, and
     * headers are read up to the blank line. Then the fixed reply is written and the connection is
     * closed, which ends an HTTP/1.0 reply.
     */
    private static void answer(ServerSocket socket, List<String> requests, String reply) {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                String line = in.readLine();
                synchronized (requests) {
                    requests.add(String.valueOf(line));
                }
                while (line != null && !line.isEmpty()) line = in.readLine();
                s.getOutputStream().write(reply.getBytes());
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }
}
