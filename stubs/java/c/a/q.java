// Stand-in for JiaoZiVideoPlayer's Jzvd (obfuscated c.a.q): the base video player view.
package c.a;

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

public abstract class q extends FrameLayout implements View.OnClickListener {
    private static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 3,
            STATE_PAUSE = 5, STATE_AUTO_COMPLETE = 6, STATE_ERROR = 7;
    /** WIFI_TIP_DIALOG_SHOWED */
    public static boolean f;
    /** The player that owns the global MediaPlayer, or null. */
    static q current;

    public ImageView n_2;
    public ImageView W;
    /** currentScreen: 0 normal, 2 fullscreen, 3 tiny. */
    public int l;
    public DataSource x;
    int state = STATE_NORMAL;
    private SurfaceHolder display;

    public q(Context context) {
        this(context, null);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                display = holder;
                MediaPlayer mp = c_2.c().player;
                if (current == q.this && mp != null) mp.setDisplay(holder);
            }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
            @Override public void surfaceDestroyed(SurfaceHolder holder) {
                display = null;
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        W = new ImageView(context);
        W.setScaleType(ImageView.ScaleType.CENTER_CROP);
        W.setBackgroundColor(Color.DKGRAY);
        addView(W, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        n_2 = new ImageView(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(n_2, new LayoutParams(size, size, Gravity.CENTER));
        n_2.setOnClickListener(this);
        showState(STATE_NORMAL);
    }

    /** setUp: ignored when the same URL is already set. */
    public void a(String url, String title, int screen) {
        if (x != null && x.url.equals(url)) return;
        if (current == this) A();
        x = new DataSource(url);
        l = screen;
        showState(STATE_NORMAL);
    }

    /** The start button: start, pause or resume by state. */
    @Override
    public void onClick(View v) {
        if (v != n_2 || x == null) return;
        MediaPlayer mp = c_2.c().player;
        if (state == STATE_PLAYING && current == this && mp != null) {
            mp.pause();
            showState(STATE_PAUSE);
        } else if (state == STATE_PAUSE && current == this && mp != null) {
            mp.start();
            showState(STATE_PLAYING);
        } else {
            F();
        }
    }

    /** startVideo */
    public void F() {
        if (x == null || (current == this && (state == STATE_PREPARING || state == STATE_PLAYING))) return;
        A();
        current = this;
        MediaPlayer mp = c_2.c().open();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer player) {
                if (current != q.this || c_2.c().player != player) return;
                if (display != null) player.setDisplay(display);
                player.start();
                showState(STATE_PLAYING);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer player) {
                if (current == q.this && c_2.c().player == player) l();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer player, int what, int extra) {
                if (current == q.this) failPlayback();
                return true;
            }
        });
        try {
            mp.setDataSource(x.url);
            mp.prepareAsync();
            showState(STATE_PREPARING);
        } catch (Exception e) {
            // also ShadowMediaPlayer's IllegalArgumentException for an unknown source
            failPlayback();
        }
    }

    private void failPlayback() {
        c_2.c().e();
        showState(STATE_ERROR);
    }

    /** release: stops everything when this player's URL is the one playing. */
    public void z() {
        if (current != null && x != null && current.x != null && current.x.url.equals(x.url)) A();
    }

    /** releaseAllVideos */
    public static void A() {
        if (current != null) current.showState(STATE_NORMAL);
        current = null;
        c_2.c().e();
    }

    /** backPress: there is no fullscreen to leave. */
    public static boolean b() {
        return false;
    }

    /** onAutoCompletion */
    public void l() {
        a(6);
        h();
        g();
        f();
        p();
        c_2.c().e();
        n.a(getContext(), x.b(), 0L);
    }

    /** onEvent: no user-action listener is registered. */
    public void a(int type) {
    }

    /** dismissVolumeDialog: this player shows no dialogs. */
    public void h() {
    }

    /** dismissProgressDialog */
    public void g() {
    }

    /** dismissBrightnessDialog */
    public void f() {
    }

    /** onStateAutoComplete */
    public void p() {
        showState(STATE_AUTO_COMPLETE);
    }

    /** Thumbnail shows unless playing; the start button is green to start, orange to pause. */
    void showState(int newState) {
        state = newState;
        boolean running = newState == STATE_PLAYING || newState == STATE_PREPARING;
        W.setVisibility(newState == STATE_PLAYING ? View.INVISIBLE : View.VISIBLE);
        n_2.setVisibility(View.VISIBLE);
        n_2.setImageDrawable(new ColorDrawable(running ? 0xCCFF9800 : 0xCC4CAF50));
        n_2.setContentDescription(running ? "Pause" : "Play");
    }

    /** JZDataSource: the URL set up. */
    public static class DataSource {
        final String url;

        DataSource(String url) {
            this.url = url;
        }

        public Object b() {
            return url;
        }
    }
}
