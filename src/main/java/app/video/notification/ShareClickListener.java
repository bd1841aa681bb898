/*
 * Makes the same decision as DownloadClickListener, but for sharing. The entry at the pager's
 * current index is shared by index as a video when its videoUrl exceeds 10 characters; otherwise
 * the placeholder fragment shares its image.
 */
package app.video.notification;

import android.view.View;

import com.allania.video.status.notification.Video_Notificaion;

/**
 * Handles the share button, using the same video-or-image split on the current pager item.
 */
public class ShareClickListener implements View.OnClickListener {

    public final Video_Notificaion notification;

    public ShareClickListener(Video_Notificaion notification) {
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        // videoUrl must be non-null, since length() is called on it directly.
        String videoUrl = Video_Notificaion.videoList.get(notification.viewPager.getCurrentItem()).videoUrl;

        // Entries with a video field over 10 characters are shared as video; others share the
        // fragment's image.
        if(videoUrl.length()>10)
            notification.share(notification.viewPager.getCurrentItem());
        else
            Video_Notificaion.PlaceholderFragment.shareImageOf((Video_Notificaion.PlaceholderFragment)notification.placeholderFragment);
    }
}
