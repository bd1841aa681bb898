/*
 * Robolectric tests of MainActivity's menu, grid setting, exit dialogs, launch counter, storage
 * permission flow and interstitial ads. Activities start through Host.launchMain or through
 * launch, which also waits until the app has read its ad config, so the back key can choose
 * between the ad dialog and the rate dialog. Started intents are taken from the shadow activity,
 * and open builds the target screen from one when its contents must be checked. resetAdFields
 * empties the static ad fields before every test.
 */
package com.allania.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.allania.video.status.search.Search_Videos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import app.video.callbacks.AppUtils;
import com.google.android.gms.ads.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void resetAdFields() {
        // The ad fields are static, so they are emptied to make each test's dialog depend only on
        // that test's own launch.
        MainActivity.adText = "";
        MainActivity.adDialogUrl = "";
        MainActivity.adImageUrl = "";
    }

    /** Launches MainActivity with the ad config at adUrl and waits until LOAD_DD_AD has read it. */
    private static MainActivity launch(String adUrl) {
        Host.startServer();
        Host.grantStorage();
        MainActivity.adConfigUrl = adUrl;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order given, so this marker runs only
        // after the task queued during setup has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true)); // runs after LOAD_DD_AD's read
        assertTrue(Host.waitUntil(done::get));
        return main;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Each call consumes one started intent, so calls must follow the order in which the
        // activities were started. Building from that intent passes its extras to the new screen.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private static void back(MainActivity main) {
        // onKeyDown is called directly, then the looper is pumped so whatever it posted has run
        // before the test looks for a dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The system's answer to the pending storage request, delivered the way the framework does. */
    private static void answer(MainActivity main, int result) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // Permission results come back as an activity result tagged with the framework's
        // requestPermissions prefix. Request code 1 matches the request the activity made, as the
        // refusal test asserts.
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, data);
    }

    private static void tapMenu(MainActivity main, int id) {
        // The assertion fails when no menu item with this id handles the action.
        assertTrue(((android.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0));
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static GridView grid(View recyclerView) {
        // The list view's first child is the GridView, whose column count reflects the grid
        // setting.
        return (GridView) ((ViewGroup) recyclerView).getChildAt(0);
    }

    private static View videosTab(MainActivity main) {
        View page = ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0);
        // Waits for a bound row, so callers find the first page of videos in place.
        assertTrue(Host.waitUntil(() -> page.findViewById(R.id.rowitem) != null));
        return page;
    }

    @Test
    public void menuOpensPrivacyUploadSearchAndSettings() {
        MainActivity main = Host.launchMain();
        tapMenu(main, R.id.action_privacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://status-app.example/privacy_Policy.htm", privacy.getDataString());
        tapMenu(main, R.id.action_search);
        assertNotNull(open(main, Search_Videos.class));
        tapMenu(main, R.id.action_settings);
        assertNotNull(open(main, Settings.class));

        tapMenu(main, R.id.action_upload);
        // Upload starts a chooser for a result. The picker itself is nested in EXTRA_INTENT, and
        // receiveResult returns the chosen video's URI through that same request.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/video/7")));
        idle();
        // No toast may appear right after the result and one pump. The message must come only from
        // later work, which waitUntil then allows.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Host.waitUntil(() -> "Status video will be validated soon...".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void gridSettingGivesTwoColumnsInVideosAndSearch() {
        MainActivity main = Host.launchMain();
        assertEquals(1, grid(videosTab(main).findViewById(R.id.list)).getNumColumns());
        tapMenu(main, R.id.action_settings);
        Settings settings = open(main, Settings.class);
        CheckBox box = settings.findViewById(R.id.grid);
        assertFalse(box.isChecked());
        box.performClick();
        // The checkbox writes GRIDVIEW at once and asks for a restart. A fresh Settings shows the
        // box checked, and a fresh MainActivity and its search results must then use two columns.
        assertTrue(AppUtils.getBoolPref("GRIDVIEW", false, settings));
        assertEquals("Please Restart the App to apply this Settings", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.grid)).isChecked());

        MainActivity restarted = Host.launchMain();
        assertEquals(2, grid(videosTab(restarted).findViewById(R.id.list)).getNumColumns());
        tapMenu(restarted, R.id.action_search);
        Search_Videos search = open(restarted, Search_Videos.class);
        search.searchInput.setText("love");
        // Triggers the search the way the keyboard's search key does.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.waitUntil(() -> search.recyclerView.getVisibility() == View.VISIBLE
                && search.findViewById(R.id.rowitem) != null));
        assertEquals(2, grid(search.recyclerView).getNumColumns());
    }

    @Test
    public void backWithThreeFieldAdConfigShowsExitDialog() {
        // With the ad config read, back shows the custom ad dialog with its text and image. Exit
        // finishes without starting anything, and download opens a store page and then finishes. A
        // second launch is needed because the first activity has already finished.
        MainActivity main = launch(Host.AD_CONFIG);
        back(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Try our other app", ((TextView) dialog.findViewById(R.id.ad_text)).getText().toString());
        ImageView image = dialog.findViewById(R.id.ad_image);
        assertTrue(Host.waitUntil(() -> image.getDrawable() != null));
        dialog.findViewById(R.id.ad_exit).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        MainActivity again = launch(Host.AD_CONFIG);
        back(again);
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_download).performClick();
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.other", store.getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void backWithoutAdConfigShowsRateDialog() {
        // A config URL that does not load leaves the rate AlertDialog. Its positive button opens
        // this app's store page and finishes, and its negative button only finishes.
        MainActivity main = launch("http://localhost/no_such_ad.txt");
        back(main);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Review this App", shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.allania.video.status", store.getDataString());
        assertTrue(main.isFinishing());

        MainActivity again = launch("http://localhost/no_such_ad.txt");
        back(again);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit App", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void adConfigWithMoreOrFewerFieldsKeepsRateDialog() {
        // Two other server replies are read as ad configs. For both, the latest dialog must still
        // be a showing AlertDialog, so a config of the wrong shape is ignored.
        for (String q : new String[]{"love", "moonlight"}) {
            MainActivity main = launch("http://localhost/suggest.php?q=" + q);
            back(main);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void openCountStopsAt75() {
        // Seeded at 74, the first launch raises the count to 75 and the second leaves it there, so
        // the counter stops at 75.
        RuntimeEnvironment.getApplication().getSharedPreferences("TAMILDATA", 0).edit().putInt("OPEN_CNT", 74).commit();
        MainActivity main = Host.launchMain();
        assertEquals(75, AppUtils.getIntPref("OPEN_CNT", main));
        Host.launchMain();
        assertEquals(75, AppUtils.getIntPref("OPEN_CNT", main));
    }

    @Test
    public void refusedStorageIsAskedAgainUnlessNotToBeAskedAndGrantBuildsCache() {
        Host.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so that finding it set at the end proves the grant built it.
        MainActivity.requestQueue = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        // With a rationale due, a refusal brings the toast and a fresh request.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        answer(main, PackageManager.PERMISSION_DENIED); // a plain refusal
        assertEquals("Permission need for Download videos", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        assertNotSame(asked, again);
        // With the rationale off, the refusal brings only the toast. The last request must stay
        // the same object, so no new request was made.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        ShadowToast.reset();
        answer(main, PackageManager.PERMISSION_DENIED); // refused with "Don't ask again"
        assertEquals("Permission need for Download videos", ShadowToast.getTextOfLatestToast());
        assertSame(again, shadowOf(main).getLastRequestedPermission());
        assertNull(MainActivity.requestQueue);
        // Only the grant creates requestQueue.
        answer(main, PackageManager.PERMISSION_GRANTED);
        assertNotNull(MainActivity.requestQueue);
    }

    @Test
    public void everySeventhTapShowsInterstitialAndClosingLoadsNext() throws Exception {
        MainActivity main = Host.launchMain();
        View row = videosTab(main).findViewById(R.id.rowitem);
        // Read first because shows is static and may already count shows from earlier tests.
        int before = InterstitialAd.shows;
        for (int tap = 1; tap <= 6; tap++) row.performClick();
        assertEquals(before, InterstitialAd.shows);
        row.performClick();
        assertEquals(before + 1, InterstitialAd.shows);
        assertEquals(Video_Action.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // loaded is read by reflection. It is false straight after the show and true after one
        // pump, so the next ad is loaded through a posted task rather than inside the click.
        java.lang.reflect.Field loaded = InterstitialAd.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        assertFalse(loaded.getBoolean(MainActivity.interstitialAd));
        idle();
        assertTrue(loaded.getBoolean(MainActivity.interstitialAd));
    }
}
