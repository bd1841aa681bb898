// Stand-in for JiaoZiVideoPlayer's JzvdStd: the standard player view.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {
    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controls here hide on no timer. */
    public void cancelDismissControlViewTimer() {
    }
}
