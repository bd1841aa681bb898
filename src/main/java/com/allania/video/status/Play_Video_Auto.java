package com.allania.video.status;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.jzvd.JZMediaManager;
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

        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();

        if (currentScreen == 2 || currentScreen == 3) {
            Jzvd.backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        JZUtils.saveProgress(this.getContext(), jzDataSource.getCurrentUrl(), 0L);

        cancelDismissControlViewTimer();
        startVideo();
    }
}
