// Stand-in for JiaoZiVideoPlayer's JzvdStd (obfuscated c.a.y): the standard player view.
package c.a;

import android.content.Context;
import android.util.AttributeSet;

public class y extends q {
    public y(Context context) {
        super(context);
    }

    public y(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** cancelDismissControlViewTimer: the controls here hide on no timer. */
    public void I() {
    }
}
