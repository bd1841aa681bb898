/*
 * Starts sharing the page the dubs ViewPager is showing by passing its current item index to
 * onShareClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Dubs;

public class DubsShareClickListener implements View.OnClickListener{

    public final Video_Display_Dubs dubs;

    public DubsShareClickListener(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onClick(View view) {

        dubs.onShareClicked(dubs.viewPager.getCurrentItem());
    }
}
