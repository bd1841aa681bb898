/*
 * Checks the first screen: the three tabs in order and a Videos feed led by the catalog's first
 * entry.
 */
package com.allania.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start: MainActivity comes up with its tabs and the Videos rows the server sent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenShowsTabsAndServerRows() {
        MainActivity main = Host.launchMain();
        View pager = Host.root(main).findViewById(R.id.view_pager);
        assertEquals(Arrays.asList("Videos", "Dubs", "Images"),
                Host.texts(Host.root(main).findViewById(R.id.tabs), 0));
        // Rows arrive asynchronously, so the test waits before reading them.
        assertTrue(Host.waitUntil(() -> Host.texts(pager, R.id.txt).size() > 0));
        // The first entry of stubs/server/catalog.txt leads the feed.
        assertEquals("Rain Love Song Status", Host.texts(pager, R.id.txt).get(0));
    }
}
