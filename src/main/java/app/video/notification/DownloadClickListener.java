/*
 * Decides between downloading the current item's video through the notification screen and saving
 * its image through the screen's placeholder fragment. The choice depends on the length of the
 * videoUrl of the videoList entry at the pager's current index.
 */
package app.video.notification;

import android.view.View;

import com.allania.video.status.notification.Video_Notificaion;

/**
 * Handles the play button: it acts on the item at the pager's current page, as a video download or
 * an image save.
 */
public class DownloadClickListener implements View.OnClickListener {

    public final Video_Notificaion notification;

    public DownloadClickListener(Video_Notificaion notification) {
        this.notification = notification;
    }

    @Override
    public void onClick(View v) {
        String videoUrl = Video_Notificaion.videoList.get(notification.viewPager.getCurrentItem()).videoUrl;

        // A video field longer than 10 characters marks a video entry; anything shorter is treated
        // as an image.
        if(videoUrl.length()>10) {
            // The pager index is passed on, so requestDownload works on the same videoList entry
            // that was tested above.
            notification.requestDownload(notification.viewPager.getCurrentItem());
        }else
            Video_Notificaion.PlaceholderFragment.saveImage((Video_Notificaion.PlaceholderFragment)notification.placeholderFragment);
    }
}
