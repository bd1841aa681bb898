/*
 * Starts a download for whichever page the video ViewPager is showing by passing its current item
 * index to onDownloadClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display;

public class VideoDownloadClickListener implements View.OnClickListener{

    public final Video_Display display;

    public VideoDownloadClickListener(Video_Display display){

        this.display = display;
    }

    @Override
    public void onClick(View view) {

        display.onDownloadClicked(display.viewPager.getCurrentItem());
    }
}
