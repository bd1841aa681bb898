// Stand-in for JiaoZiVideoPlayer's JZMediaManager (obfuscated c.a.c_2): owns the one global MediaPlayer.
package c.a;

import android.media.MediaPlayer;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    MediaPlayer player;

    public static c_2 c() {
        return INSTANCE;
    }

    /** A fresh MediaPlayer, replacing the released one. */
    MediaPlayer open() {
        e();
        player = new MediaPlayer();
        return player;
    }

    /** releaseMediaPlayer */
    public void e() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
