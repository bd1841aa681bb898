/*
 * On click, calls checkDownloadStatus on the dubs screen and then dismisses its progress dialog,
 * in that order.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Dubs;

public class DubsDismissClickListener implements View.OnClickListener{

    public final Video_Display_Dubs dubs;

    public DubsDismissClickListener(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onClick(View view) {

        dubs.checkDownloadStatus();
        dubs.progressDialog.dismiss();
    }
}
