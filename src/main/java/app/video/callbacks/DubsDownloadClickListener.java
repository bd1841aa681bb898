/*
 * Starts a download for whichever page the dubs ViewPager is showing by passing its current item
 * index to onDownloadClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Dubs;

public class DubsDownloadClickListener implements View.OnClickListener{

    public final Video_Display_Dubs dubs;

    public DubsDownloadClickListener(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onClick(View view) {

        dubs.onDownloadClicked(dubs.viewPager.getCurrentItem());
    }
}
