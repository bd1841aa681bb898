/*
 * Shows one polled percentage on the video display and, at 100 or more, finishes the download. It
 * dismisses the progress dialog, broadcasts a media-scan request for videoFile, and for a SHARE
 * operation calls shareVideo.
 */
package app.video.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.allania.video.status.Video_Display;

public class ProgressUpdateRunnable implements Runnable{

    public final DownloadProgressPoller poller;
    public final int progress;

    public ProgressUpdateRunnable(DownloadProgressPoller poller, int progress){

        this.poller = poller;
        this.progress = progress;
    }

    @Override
    public void run() {

        poller.display.downloadPercentage.setText(progress + " %");
        if(progress >= 100){

            poller.display.progressDialog.dismiss();
            try {
                Uri uri = Uri.fromFile(poller.display.videoFile);
                // The media-scan broadcast asks the system to index the saved file so other media
                // apps can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                poller.display.sendBroadcast(intent);
            }catch (Exception ex){}

            if(poller.display.operation == Video_Display.OPERACTION.DOWNLOAD){

            }else if(poller.display.operation == Video_Display.OPERACTION.SHARE){

                poller.display.shareVideo();
            }
        }
    }
}
