// Stand-in for JiaoZiVideoPlayer's JZUtils.
package cn.jzvd;

import android.content.Context;

public class JZUtils {
    /** Positions under 5 s are stored as 0. */
    public static void saveProgress(Context context, Object url, long progress) {
        // Skips the library's Jzvd.SAVE_PROGRESS check.
        if (progress < 5000) progress = 0;
        context.getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE).edit()
                .putLong("newVersion:" + url, progress).apply();
    }
}
