// Stand-in for JiaoZiVideoPlayer's JZMediaManager: owns the one global MediaPlayer.
package cn.jzvd;

import android.media.MediaPlayer;

public class JZMediaManager {
    private static final JZMediaManager INSTANCE = new JZMediaManager();
    MediaPlayer player;

    public static JZMediaManager instance() {
        return INSTANCE;
    }

    /** A fresh MediaPlayer, replacing the released one. */
    MediaPlayer open() {
        releaseMediaPlayer();
        player = new MediaPlayer();
        return player;
    }

    public void releaseMediaPlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
