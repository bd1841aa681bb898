/*
 * Shows one polled percentage on the dubs screen and, at 100 or more, finishes the download. It
 * dismisses the progress dialog, broadcasts a media-scan request for videoFile, and for a SHARE
 * operation calls shareToWhatsapp.
 */
package app.video.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.allania.video.status.Video_Display_Dubs;

public class DubsProgressUpdateRunnable implements Runnable{

    public final DubsDownloadProgressPoller poller;
    public final int progress;

    public DubsProgressUpdateRunnable(DubsDownloadProgressPoller poller, int progress){

        this.poller = poller;
        this.progress = progress;
    }

    @Override
    public void run() {

        poller.dubs.downloadPercentage.setText(progress + " %");
        if(progress >= 100){

            poller.dubs.progressDialog.dismiss();
            try {
                Uri uri = Uri.fromFile(poller.dubs.videoFile);
                // The media-scan broadcast asks the system to index the saved file so other media
                // apps can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                poller.dubs.sendBroadcast(intent);
            }catch (Exception ex){}

            if(poller.dubs.operation == Video_Display_Dubs.OPERACTION.DOWNLOAD){


            }else if(poller.dubs.operation == Video_Display_Dubs.OPERACTION.SHARE){

                poller.dubs.shareToWhatsapp();
            }
        }
    }
}
