/*
 * Makes a player view that loops its video: when playback ends, it runs the usual completion
 * steps, releases the media player, resets the saved position and starts the same video again.
 */
package com.allania.video.status;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class Play_Video_Auto extends JzvdStd {

    public Play_Video_Auto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Runs when playback reaches its end
    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();

        // The hash code tells apart completion logs from different player instances.
        Log.i("JZVD", "onAutoCompletion  [" + this.hashCode() + "] ");

        onEvent(JZUserAction.ON_AUTO_COMPLETE);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();

        // Fullscreen and tiny windows are left through backPress before the player is released.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_TINY) {
            Jzvd.backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        // Resetting saved progress to 0 for this URL makes the restart begin at the start instead
        // of resuming at the end.
        JZUtils.saveProgress(this.getContext(), jzDataSource.getCurrentUrl(), 0L);

        cancelDismissControlViewTimer();
        startVideo();
    }
}
