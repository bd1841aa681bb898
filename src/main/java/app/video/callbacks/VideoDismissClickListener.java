/*
 * On click, calls checkDownloadStatus on the video display and then dismisses its progress dialog,
 * in that order.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display;

public class VideoDismissClickListener implements View.OnClickListener{

    public final Video_Display display;

    public VideoDismissClickListener(Video_Display display){

        this.display = display;
    }

    @Override
    public void onClick(View view) {

        display.checkDownloadStatus();
        display.progressDialog.dismiss();
    }
}
