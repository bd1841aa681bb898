/*
 * Starts sharing the page the video ViewPager is showing by passing its current item index to
 * onShareClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display;

public class VideoShareClickListener implements View.OnClickListener{

    public final Video_Display display;

    public VideoShareClickListener(Video_Display display){

        this.display = display;
    }

    @Override
    public void onClick(View view) {

        display.onShareClicked(display.viewPager.getCurrentItem());
    }
}
