// Stand-in for JiaoZiVideoPlayer's JZUserAction: the user-action codes passed to Jzvd.onEvent.
package cn.jzvd;

public interface JZUserAction {
    int ON_AUTO_COMPLETE = 6;
}
