// Stand-in for JiaoZiVideoPlayer's JZUtils (obfuscated c.a.n).
package cn.jzvd;

import android.content.Context;

public class JZUtils {
    /** saveProgress: positions under 5 s are stored as 0. */
    public static void saveProgress(Context context, Object url, long progress) {
        if (progress < 5000) progress = 0;
        context.getSharedPreferences("JZVD_PROGRESS", Context.MODE_PRIVATE).edit()
                .putLong("newVersion:" + url, progress).apply();
    }
}
