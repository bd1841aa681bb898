// Stand-in for JiaoZiVideoPlayer's Jzvd: the base video player view.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class Jzvd extends FrameLayout implements View.OnClickListener {
    private static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 3,
            STATE_PAUSE = 5, STATE_AUTO_COMPLETE = 6, STATE_ERROR = 7;
    public static boolean WIFI_TIP_DIALOG_SHOWED;
    /** The player that owns the global MediaPlayer, or null. */
    static Jzvd current;

    public ImageView startButton;
    public ImageView thumbImageView;
    public static final int SCREEN_WINDOW_NORMAL = 0, SCREEN_WINDOW_FULLSCREEN = 2, SCREEN_WINDOW_TINY = 3;
    public int currentScreen;
    public JZDataSource jzDataSource;
    int state = STATE_NORMAL;
    private SurfaceHolder display;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A SurfaceView carries the picture here, where the library draws on a TextureView.
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                display = holder;
                MediaPlayer mp = JZMediaManager.instance().player;
                if (current == Jzvd.this && mp != null) mp.setDisplay(holder);
            }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) {
                display = null;
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setBackgroundColor(Color.DKGRAY);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        startButton.setOnClickListener(this);
        showState(STATE_NORMAL);
    }

    /** Ignored when the same URL is already set. */
    public void setUp(String url, String title, int screen) {
        if (jzDataSource != null && jzDataSource.url.equals(url)) return;
        if (current == this) releaseAllVideos();
        // The title is dropped here, where the library keeps it in the data source.
        jzDataSource = new JZDataSource(url);
        // The screen value is only stored; no fullscreen or tiny-window layout follows from it,
        // unlike the library.
        currentScreen = screen;
        showState(STATE_NORMAL);
    }

    /** The start button: start, pause or resume by state. */
    @Override
    public void onClick(View v) {
        if (v != startButton || jzDataSource == null) return;
        MediaPlayer mp = JZMediaManager.instance().player;
        if (state == STATE_PLAYING && current == this && mp != null) {
            mp.pause();
            showState(STATE_PAUSE);
        } else if (state == STATE_PAUSE && current == this && mp != null) {
            mp.start();
            showState(STATE_PLAYING);
        } else {
            // Starts without the library's mobile-network warning dialog, which would check
            // WIFI_TIP_DIALOG_SHOWED first.
            startVideo();
        }
    }

    public void startVideo() {
        if (jzDataSource == null || (current == this && (state == STATE_PREPARING || state == STATE_PLAYING))) return;
        releaseAllVideos();
        current = this;
        MediaPlayer mp = JZMediaManager.instance().open();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer player) {
                if (current != Jzvd.this || JZMediaManager.instance().player != player) return;
                if (display != null) player.setDisplay(display);
                player.start();
                showState(STATE_PLAYING);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer player) {
                if (current == Jzvd.this && JZMediaManager.instance().player == player) onAutoCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer player, int what, int extra) {
                if (current == Jzvd.this) failPlayback();
                return true;
            }
        });
        try {
            mp.setDataSource(jzDataSource.url);
            mp.prepareAsync();
            showState(STATE_PREPARING);
        } catch (Exception e) {
            // also ShadowMediaPlayer's IllegalArgumentException for an unknown source
            failPlayback();
        }
    }

    private void failPlayback() {
        JZMediaManager.instance().releaseMediaPlayer();
        showState(STATE_ERROR);
    }

    /** Stops everything when this player's URL is the one playing. */
    public void release() {
        if (current != null && jzDataSource != null && current.jzDataSource != null && current.jzDataSource.url.equals(jzDataSource.url)) releaseAllVideos();
    }

    public static void releaseAllVideos() {
        if (current != null) current.showState(STATE_NORMAL);
        current = null;
        JZMediaManager.instance().releaseMediaPlayer();
    }

    /** There is no fullscreen to leave. */
    public static boolean backPress() {
        return false;
    }

    public void onAutoCompletion() {
        onEvent(JZUserAction.ON_AUTO_COMPLETE);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        JZMediaManager.instance().releaseMediaPlayer();
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);
    }

    /** No user-action listener is registered. */
    public void onEvent(int type) {
    }

    /** This player shows no dialogs. */
    public void dismissVolumeDialog() {
    }

    public void dismissProgressDialog() {
    }

    public void dismissBrightnessDialog() {
    }

    public void onStateAutoComplete() {
        showState(STATE_AUTO_COMPLETE);
    }

    /** Thumbnail shows unless playing; the start button is green to start, orange to pause. */
    void showState(int newState) {
        state = newState;
        boolean running = newState == STATE_PLAYING || newState == STATE_PREPARING;
        thumbImageView.setVisibility(newState == STATE_PLAYING ? View.INVISIBLE : View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        startButton.setImageDrawable(new ColorDrawable(running ? 0xCCFF9800 : 0xCC4CAF50));
        startButton.setContentDescription(running ? "Pause" : "Play");
    }

    /** The URL set up. */
    public static class JZDataSource {
        final String url;

        JZDataSource(String url) {
            this.url = url;
        }

        public Object getCurrentUrl() {
            return url;
        }
    }
}
