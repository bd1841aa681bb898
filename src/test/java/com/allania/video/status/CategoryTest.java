/*
 * Drives the category flow under Robolectric. Tapping the toolbar's navigation button opens the
 * drawer, and a drawer row starts Category_Videos with a CATEGORY extra; the tests then build that
 * activity from the started intent. Expected titles come from stubs/server/catalog.txt, paging is
 * driven by scrolling the RecyclerView, and loaded state is read from the activity's public fields
 * videos, adapter, progressBar and recyclerView.
 */
package com.allania.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.video.callbacks.VideoItem;

/** Categories from the drawer: MainActivity's drawer opens Category_Videos, which pages l7. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void drawerItemOpensCategoryListThatPagesAndOpensAVideo() {
        MainActivity main = Host.launchMain();
        View nav = main.findViewById(R.id.nav_view);
        tapNavigationButton(main);
        assertEquals(View.VISIBLE, nav.getVisibility());
        drawerRow(nav, "Love").performClick();
        // Selecting a row must close the drawer as well as start the next activity.
        assertEquals(View.GONE, nav.getVisibility());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Category_Videos.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so loading begins while it
        // is built.
        Category_Videos cat = Robolectric.buildActivity(Category_Videos.class, intent).setup().get();
        View list = cat.findViewById(R.id.list);
        // Rows arrive asynchronously, so waitUntil polls until the first titles are bound.
        assertTrue(Host.waitUntil(() -> !Host.texts(list, R.id.txt).isEmpty()));
        List<String> love = catalog("Love");
        assertEquals(love.get(0), Host.texts(list, R.id.txt).get(0));
        assertEquals(View.GONE, cat.findViewById(R.id.progress).getVisibility());
        // findViewById returns the first row's thumbnail, and the width check shows that the row
        // spans the whole list.
        ImageView thumb = list.findViewById(R.id.img);
        assertTrue(Host.waitUntil(() -> thumb.getDrawable() != null));
        assertEquals(list.getWidth(), ((View) thumb.getParent()).getWidth());
        assertEquals(love.subList(0, 10), titles(cat));
        // Together with the next assertion, this means Love has 11 catalog titles: ten on the
        // first page and one on the second.
        scrollUntil(cat, 11);
        assertEquals(love, titles(cat));
        // After scrolling to the end, the first row has left the screen, so its title is no longer
        // among the bound texts.
        assertFalse(Host.texts(list, R.id.txt).contains(love.get(0)));
        // Whichever row is first among the attached children is clicked, whatever title it shows.
        View row = list.findViewById(R.id.rowitem);
        String shown = ((TextView) row.findViewById(R.id.txt)).getText().toString();
        row.performClick();
        Intent open = shadowOf(cat).getNextStartedActivity();
        assertEquals(Video_Action.class.getName(), open.getComponent().getClassName());
        // TAG carries the shown title and ID carries the id of the video at that title's catalog
        // position, so videos must keep catalog order.
        assertEquals(shown, open.getStringExtra("TAG"));
        assertEquals(cat.videos.get(love.indexOf(shown)).id, open.getStringExtra("ID"));
    }

    @Test
    public void eachDrawerItemSendsItsCategoryAndGetsItsVideos() {
        MainActivity main = Host.launchMain();
        View nav = main.findViewById(R.id.nav_view);
        Map<String, String> items = new LinkedHashMap<>();
        // Left is the drawer row text and right is the CATEGORY value it must send; from Super
        // Scenes on, the values are lower case.
        String[] pairs = {"Love", "Love", "Devotional", "Devotional", "Wishes", "Wishes", "Love Scene", "Love Scene",
                "Comedy", "Comedy", "Super Scenes", "super scenes", "Sad", "sad", "Ajith Mass", "ajith mass",
                "Rajini Mass", "rajini mass", "Vijay", "vijay", "Old", "old", "Mother", "mother",
                "Friendship", "friendship", "Dubsmash", "dubsmash"};
        // LinkedHashMap keeps the listed order, so rows are tapped in that order.
        for (int i = 0; i < pairs.length; i += 2) items.put(pairs[i], pairs[i + 1]);
        for (Map.Entry<String, String> item : items.entrySet()) {
            // The drawer is reopened each time because the previous selection closed it.
            tapNavigationButton(main);
            drawerRow(nav, item.getKey()).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The row title is the failure message, naming the row that sent the wrong category.
            assertEquals(item.getKey(), item.getValue(), intent.getStringExtra("CATEGORY"));
            Category_Videos cat = Robolectric.buildActivity(Category_Videos.class, intent).setup().get();
            assertTrue(item.getKey(), Host.waitUntil(() -> cat.adapter != null));
            List<String> expected = catalog(item.getValue());
            // Only the first page is checked: at most ten titles, fewer when the category has
            // fewer.
            assertEquals(item.getKey(), expected.subList(0, Math.min(10, expected.size())), titles(cat));
        }
    }

    @Test
    public void nextPageAsksFromTheCountSoNothingRepeats() {
        Host.startServer();
        Category_Videos love = open("Love");
        // The second page is reached first and scrolling then continues; any repeated or restarted
        // page would add duplicate titles and fail the equality below.
        scrollUntil(love, 11);
        for (int i = 0; i < 10; i++) {
            love.recyclerView.scrollBy(0, 3000);
            idle(50);
        }
        assertEquals(catalog("Love"), titles(love));
        // With no scrolling, the whole Love Scene catalog must match exactly, so its first load
        // already holds every title once.
        Category_Videos scene = open("Love Scene");
        idle(300);
        assertEquals(catalog("Love Scene"), titles(scene));
    }

    @Test
    public void failedLoadsKeepTheProgressStateOrTheList() throws Exception {
        Host.startServer();
        Category_Videos loaded = open("Love");
        // Loading StatusServer through the system class loader reaches the class whose static stop
        // and start control the server the tests share.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("StatusServer");
        // From here on every request fails to connect.
        server.getMethod("stop").invoke(null);
        try {
            Category_Videos failed = Robolectric.buildActivity(Category_Videos.class,
                    new Intent(RuntimeEnvironment.getApplication(), Category_Videos.class).putExtra("CATEGORY", "Love"))
                    .setup().get();
            // Waits until no OkHttp dispatcher thread is busy, so the failed call has finished
            // before any state is checked.
            assertTrue(Host.waitUntil(CategoryTest::noCallsRunning));
            idle(50);
            // A failed first load leaves the spinner showing, with no list, no empty view and no
            // adapter.
            assertEquals(View.VISIBLE, failed.progressBar.getVisibility());
            assertEquals(View.GONE, failed.recyclerView.getVisibility());
            assertEquals(View.GONE, failed.noResultView.getVisibility());
            assertNull(failed.adapter);
            // Scrolling the loaded list asks for the next page, and that request also fails.
            loaded.recyclerView.scrollBy(0, 3000);
            assertTrue(Host.waitUntil(CategoryTest::noCallsRunning));
            idle(50);
            // The failed page adds nothing, so the first ten titles stay loaded and shown.
            assertEquals(catalog("Love").subList(0, 10), titles(loaded));
            assertEquals(View.VISIBLE, loaded.recyclerView.getVisibility());
        } finally {
            // Restarts the server on port 80 even when an assertion failed, so later tests find
            // it.
            server.getMethod("start", int.class).invoke(null, 80);
        }
    }

    @Test
    public void withoutExtrasClosesAndWithoutCategoryStaysEmpty() {
        // With no intent extras at all, the activity finishes itself during setup.
        Category_Videos bare = Robolectric.buildActivity(Category_Videos.class).setup().get();
        assertTrue(bare.isFinishing());
        // An intent that has extras but no CATEGORY keeps the activity open but loads nothing.
        Category_Videos empty = Robolectric.buildActivity(Category_Videos.class,
                new Intent(RuntimeEnvironment.getApplication(), Category_Videos.class).putExtra("OTHER", "x"))
                .setup().get();
        // The 300 ms pause gives any stray load time to show before the empty state is asserted.
        idle(300);
        assertFalse(empty.isFinishing());
        assertEquals(View.GONE, empty.progressBar.getVisibility());
        assertNull(empty.adapter);
        assertNull(empty.videos);
        assertTrue(Host.texts(empty.recyclerView, R.id.txt).isEmpty());
    }

    /**
     * Builds the activity for one category and waits until its first load has created the adapter.
     */
    private static Category_Videos open(String category) {
        Category_Videos cat = Robolectric.buildActivity(Category_Videos.class,
                new Intent(RuntimeEnvironment.getApplication(), Category_Videos.class).putExtra("CATEGORY", category))
                .setup().get();
        assertTrue(Host.waitUntil(() -> cat.adapter != null));
        return cat;
    }

    /**
     * Scrolls in 3000 px steps, at most 40 times, until count rows are loaded; the final assert
     * also fails if more than count arrived.
     */
    private static void scrollUntil(Category_Videos cat, int count) {
        for (int i = 0; i < 40 && cat.adapter.getItemCount() < count; i++) {
            cat.recyclerView.scrollBy(0, 3000);
            idle(100);
        }
        assertEquals(count, cat.adapter.getItemCount());
    }

    /**
     * Reads titles from the activity's loaded videos, not from the bound rows; a null videos list
     * gives an empty result.
     */
    private static List<String> titles(Category_Videos cat) {
        List<String> out = new ArrayList<>();
        if (cat.videos != null) for (VideoItem v : cat.videos) out.add(v.title);
        return out;
    }

    /** Titles of the catalog's videos in this category, in catalog order. */
    private static List<String> catalog(String category) {
        List<String> out = new ArrayList<>();
        try {
            // Each line is comma separated, with field 0 the kind, field 2 the title and field 3
            // the category, compared ignoring case; for example, "video,x,Sunset,Love" adds Sunset
            // when category is "love".
            for (String line : Files.readAllLines(Paths.get("stubs/server/catalog.txt"))) {
                String[] f = line.split(",");
                if (f[0].trim().equals("video") && f[3].trim().equalsIgnoreCase(category)) out.add(f[2].trim());
            }
        } catch (Exception e) {
            // A missing or unreadable file fails the test at once instead of giving empty
            // expectations.
            throw new IllegalStateException(e);
        }
        return out;
    }

    /**
     * Treats the toolbar's first ImageButton child as the navigation button; clicking it opens the
     * drawer.
     */
    private static void tapNavigationButton(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
                return;
            }
        fail("no navigation button");
    }

    /**
     * findViewsWithText matches any view whose text contains the title, ignoring case, so "Love"
     * also finds "Love Scene"; the exact equality picks the right row.
     */
    private static View drawerRow(View nav, String title) {
        ArrayList<View> found = new ArrayList<>();
        nav.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(title)) return v;
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Idles by giving Host.waitUntil a deadline as its condition instead of sleeping the test
     * thread.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Host.waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Each call runs on a thread of its own client's dispatcher, named "OkHttp ...", that parks once done. */
    private static boolean noCallsRunning() {
        // The pool's cleanup thread is excluded; any other OkHttp thread counts as busy unless it
        // is WAITING or TIMED_WAITING.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            Thread.State state = t.getState();
            if (t.getName().startsWith("OkHttp ") && !t.getName().equals("OkHttp ConnectionPool")
                    && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING) return false;
        }
        return true;
    }
}
