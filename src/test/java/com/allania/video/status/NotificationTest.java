/*
 * Drives the screen a notification opens: MainActivity is launched with title, video and image
 * extras and starts Video_Notificaion, which is then built from that same intent. launch and open
 * do those two steps, while request and downloads read back what a download click enqueued and
 * where its file lands. Video notifications are checked for playback through the cache proxy, and
 * for download progress, cancel and share. Image notifications are checked for drawing their panel
 * to a JPEG and for sharing it. Progress is set from the test thread with SystemDownloads.report
 * and reaches the screen through its polling, so checks on it wait.
 */
package com.allania.video.status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.notification.DownloadPollRunnable;

import com.allania.video.status.notification.Video_Notificaion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SystemDownloads.class)
public class NotificationTest {
    /**
     * VIDEO is reused by VideoDisplayTest, whose feed download request also points at it.
     */
    static final String VIDEO = "http://localhost/media/clip.mp4", IMAGE = "http://localhost/media/image.png";
    /**
     * Filled by Host.registerMedia; the tests read its last element as the source most recently
     * given to a player.
     */
    List<DataSource> played;

    @Before
    public void setUp() {
        // Runs before every test and keeps the list these tests compare against.
        played = Host.registerMedia();
    }

    @Test
    public void notificationOpensVideoThroughCacheAndDownloadsIt() {
        // An empty image extra makes this a video notification, so the image view is hidden.
        Video_Notificaion n = open(launch("Rain Love Song Status", VIDEO, ""));
        View page = n.viewPager.getChildAt(0);
        Play_Video_Auto player = page.findViewById(R.id.player);
        assertEquals("Rain Love Song Status", ((TextView) page.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.image_view).getVisibility());
        // The player hides its thumbnail once it plays, so this waits for playback rather than for
        // layout.
        assertTrue(Host.waitUntil(() -> player.thumbImageView.getVisibility() == View.INVISIBLE));
        // The player is given a loopback proxy address from the cache instead of the remote URL,
        // and the next check ties that exact address to the last played source.
        String viaCache = MainActivity.requestQueue.getProxyUrl(VIDEO);
        assertTrue(viaCache.startsWith("http://127.0.0.1:"));
        assertEquals(DataSource.toDataSource(viaCache), played.get(played.size() - 1));

        n.findViewById(R.id.download_button).performClick();
        // The download request still names the remote URL, so downloads do not go through the
        // proxy.
        DownloadManager.Request r = request(n, n.downloadId);
        assertEquals(Uri.parse(VIDEO), shadowOf(r).getUri());
        // The base name is the epoch time in seconds; the delta of 60 allows for running time,
        // e.g. a base name of 1000 passes for a clock reading from 940 to 1060.
        assertEquals(downloads(Video_Notificaion.fileBaseName + ".mp4").getPath(), shadowOf(r).getDestination().getPath());
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(Video_Notificaion.fileBaseName), 60);
        Dialog dialog = n.progressDialog;
        assertTrue(dialog.isShowing());
        // 400 of 1000 bytes gives 400 * 100 / 1000 = 40, shown with a space before the percent
        // sign.
        SystemDownloads.report(r, DownloadManager.STATUS_RUNNING, 1000, 400);
        assertTrue(Host.waitUntil(() -> n.percentageText.getText().toString().equals("40 %")));
        SystemDownloads.report(r, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000);
        // Success closes the dialog and leaves the text at 100 %.
        assertTrue(Host.waitUntil(() -> !dialog.isShowing()));
        assertEquals("100 %", n.percentageText.getText().toString());
        // A plain download starts no activity; only share opens one.
        assertNull(shadowOf(n).getNextStartedActivity());
    }

    @Test
    public void notificationNeedsTitleOverFiveAndUrlOverTenAndOpensOncePerTitle() {
        // "Hello" has five characters, so the title must be longer than five.
        assertNull(shadowOf(launch("Hello", VIDEO, IMAGE)).getNextStartedActivity());
        // Both URLs are exactly ten characters, so neither counts.
        assertNull(shadowOf(launch("Hello!", "http://a.b", "http://c.d")).getNextStartedActivity());
        // Eleven characters are enough even with an empty video URL; the extras are renamed from
        // name, videourl and imageurl to title, video and image.
        Intent next = shadowOf(launch("Hello!", "", "http://c.de")).getNextStartedActivity();
        assertEquals(Video_Notificaion.class.getName(), next.getComponent().getClassName());
        assertEquals("Hello!", next.getStringExtra("title"));
        assertEquals("http://c.de", next.getStringExtra("image"));
        assertEquals("", next.getStringExtra("video"));
        // A title that was already opened is not opened again, even with a valid video.
        assertNull(shadowOf(launch("Hello!", VIDEO, "")).getNextStartedActivity());
        // A new title opens as usual.
        assertNotNull(shadowOf(launch("Good Evening", VIDEO, "")).getNextStartedActivity());
    }

    @Test
    public void imageNotificationShowsImageSavesPanelAsJpegAndSharesIt() throws Exception {
        // With only an image URL, the page shows the image and hides the player.
        Video_Notificaion n = open(launch("Good Morning Flowers", "", IMAGE));
        View page = n.viewPager.getChildAt(0);
        ImageView image = page.findViewById(R.id.image_view);
        View panel = page.findViewById(R.id.image_share);
        // Waits for a laid-out height too, because the pixel checks below use the image's height
        // as the line between image and caption.
        assertTrue(Host.waitUntil(() -> image.getDrawable() != null && image.getHeight() > 0));
        assertEquals(View.GONE, page.findViewById(R.id.player).getVisibility());
        assertEquals("Good Morning Flowers", ((TextView) page.findViewById(R.id.text)).getText().toString());

        n.findViewById(R.id.download_button).performClick();
        // Saving an image makes no DownloadManager request; the file appears directly and a toast
        // confirms it.
        assertEquals(0, shadowOf((DownloadManager) n.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals(n.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
        byte[] jpeg = Files.readAllBytes(downloads(Video_Notificaion.fileBaseName + ".jpg").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the panel is saved as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The bitmap has the size of the whole share panel, not of the image view, so the caption
        // area is included.
        assertEquals(panel.getWidth(), b.getWidth());
        assertEquals(panel.getHeight(), b.getHeight());
        // Sampled at the centre of the image area; a blue-dominated pixel shows the image was
        // drawn there.
        int mid = b.getPixel(b.getWidth() / 2, image.getHeight() / 2);
        assertTrue(Color.blue(mid) > 150 && Color.red(mid) < 60);
        // Counts pixels below the image whose red channel is under 100; more than 20 of them means
        // the title text was drawn there.
        int dark = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = image.getHeight(); y < b.getHeight(); y++)
                if (Color.red(b.getPixel(x, y)) < 100) dark++;
        assertTrue("title drawn below the image", dark > 20);
        // OR-ing 0x0F0F0F sets the low four bits of each channel, so any channel from 0xF0 to 0xFF
        // matches white, allowing for lossy JPEG compression.
        assertEquals(Color.WHITE, b.getPixel(b.getWidth() - 2, b.getHeight() - 2) | 0x0F0F0F);

        n.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(n).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        // An image share carries the title, a blank line, then the promo text.
        assertEquals("Good Morning Flowers\n\n" + n.getString(R.string.promo_text), share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a content URI from the app's file provider for the saved JPEG.
        assertEquals("content://com.allania.video.status.fileprovider/external/Download/" + Video_Notificaion.fileBaseName + ".jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void downloadRemovedOutsideTheAppEndsPolling() {
        Video_Notificaion n = open(launch("Rain Love Song Status", VIDEO, ""));
        n.findViewById(R.id.download_button).performClick();
        // Enqueuing the download starts the poller.
        assertTrue(Host.runUntil(() -> Host.running(DownloadPollRunnable.class)));
        n.downloadManager.remove(n.downloadId); // as from the system's Downloads
        // Removing the download must stop the poller instead of leaving it polling a missing id.
        assertTrue(Host.runUntil(() -> !Host.running(DownloadPollRunnable.class)));
    }

    @Test
    public void videoDownloadCancelsAndShareDownloadsFirst() throws Exception {
        Video_Notificaion n = open(launch("Forever Yours Love Status", VIDEO, IMAGE));
        // When both URLs are given, the video wins and the image view stays hidden.
        assertEquals(View.GONE, n.viewPager.getChildAt(0).findViewById(R.id.image_view).getVisibility());
        n.findViewById(R.id.download_button).performClick();
        DownloadManager.Request r = request(n, n.downloadId);
        // With 300 of 1000 bytes reported, the cancel hits a running download.
        SystemDownloads.report(r, DownloadManager.STATUS_RUNNING, 1000, 300);
        n.cancelButton.performClick();
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(n.progressDialog.isShowing());
        // Cancel removes the request from DownloadManager as well as closing the dialog.
        assertEquals(0, shadowOf((DownloadManager) n.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        // Share first downloads the video to the Downloads path and shares it only after success.
        n.findViewById(R.id.share_button).performClick();
        r = request(n, n.downloadId);
        File mp4 = downloads(Video_Notificaion.fileBaseName + ".mp4");
        assertEquals(mp4.getPath(), shadowOf(r).getDestination().getPath());
        // DownloadManager here only records requests, so the test writes the file the download
        // would leave.
        Files.write(mp4.toPath(), new byte[1000]);
        SystemDownloads.report(r, DownloadManager.STATUS_SUCCESSFUL, 1000, 1000);
        assertTrue(Host.waitUntil(() -> !n.progressDialog.isShowing()));
        Intent share = shadowOf(n).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());
        // A video share has an empty first line where an image share has its title.
        assertEquals("\n" + n.getString(R.string.promo_text), share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Download/" + mp4.getName()));
    }

    /**
     * setup() takes MainActivity through create, start and resume with these extras, after the
     * server is up and storage is granted.
     */
    static MainActivity launch(String name, String video, String image) {
        Host.startServer();
        Host.grantStorage();
        // Static, so it must be set before setup for MainActivity to read it.
        MainActivity.adConfigUrl = Host.AD_CONFIG;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("name", name).putExtra("videourl", video).putExtra("imageurl", image);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Video_Notificaion open(MainActivity main) {
        // Fails if MainActivity started nothing or started another screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Video_Notificaion.class.getName(), next.getComponent().getClassName());
        // Reusing the started intent carries the renamed extras into Video_Notificaion.
        return Robolectric.buildActivity(Video_Notificaion.class, next).setup().get();
    }

    static DownloadManager.Request request(Context c, long id) {
        // Reads the request the DownloadManager shadow recorded under this id.
        return shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    static File downloads(String name) {
        // Every download and saved image in these tests lands in the public Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }
}
