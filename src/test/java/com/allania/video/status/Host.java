/*
 * Static helpers that Robolectric tests use to prepare the environment and drive the app.
 * launchMain runs startServer, grantStorage and the ad-config setting in turn, then builds
 * MainActivity. waitUntil or runUntil then pump the main looper until some asynchronous result
 * appears. drag, texts and registerMedia let tests touch views, read the texts of visible views
 * and record what MediaPlayer is asked to play.
 */
package com.allania.video.status;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the stand-in server, the storage permission a user
 * allows, the ad-config setting, and letting the main looper run.
 */
public class Host {

    /**
     * Stored in MainActivity.adConfigUrl by launchMain, and MainScreenTest passes it to its own
     * launch as well.
     */
    public static final String AD_CONFIG = "http://localhost/AD_3.txt";

    /** The server is loaded once by the system class loader, so every sandbox shares it. */
    public static void startServer() {
        try {
            // start(int) is static, hence the null receiver. Port 80 is also the one
            // ImagesTest.answerInstead takes over after stopping this server. Any failure,
            // including one thrown inside start, is rethrown unchecked so the calling test fails
            // at once.
            ClassLoader.getSystemClassLoader().loadClass("StatusServer").getMethod("start", int.class).invoke(null, 80);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the server, grants storage and launches MainActivity as the launcher would. */
    public static MainActivity launchMain() {
        startServer();
        grantStorage();
        // Set before the activity is built, so its setup sees this URL.
        MainActivity.adConfigUrl = AD_CONFIG;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time because idle() runs only tasks already queued, and the
        // 20 ms sleeps let background threads post their results. The condition is checked after
        // each pump, so waitUntil(() -> true), as the tests use it, amounts to a single idle().
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // A last pump and check, so a result posted during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Like waitUntil, one main-thread task at a time: the download poller posts without pause, so idle() may not return. */
    public static boolean runUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) return true;
            // runOneTask returns after one task, so a task that keeps reposting itself cannot trap
            // the loop. The thread sleeps only when nothing is queued.
            if (!main.isIdle()) main.runOneTask();
            else try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Whether a live thread is running code of this class, such as a download poller. */
    public static boolean running(Class<?> code) {
        // Class names are matched exactly, so frames of this class's nested or anonymous classes,
        // whose names carry a $ suffix, do not count.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(code.getName())) return true;
        return false;
    }

    /** A finger drag from (x0, y0) to (x1, y1): down, four moves, up. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Each move covers another quarter of the distance, 10 ms apart. Dragging y from 20 to 320
        // moves through 95, 170, 245 and 320, and the up comes 10 ms after the last move.
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Lets MediaPlayer play every source for one second; returns the sources in the order they were set. */
    public static List<DataSource> registerMedia() {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // The 0 is the preparation delay, so prepare finishes without waiting. The returned
            // list fills later, as the app sets its sources.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    /** Texts of the shown views with this id under root, in order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree. An id of 0
        // matches every TextView, including subclasses such as Button.
        if (v.getVisibility() != View.VISIBLE) return;
        if ((id == 0 || v.getId() == id) && v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
