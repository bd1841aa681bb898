/*
 * Applies one progress value from DownloadPollRunnable on the UI thread. It updates the percentage
 * label and, at 100 or more, dismisses the dialog, asks the media scanner to index outputFile, and
 * shares the video when the operation is SHARE.
 */
package app.video.notification;

import android.content.Intent;
import android.net.Uri;

import com.allania.video.status.notification.Video_Notificaion;

public class DownloadProgressRunnable implements Runnable {

    public final DownloadPollRunnable downloader;
    public final int progress;

    public DownloadProgressRunnable(DownloadPollRunnable downloader, int progress) {
        this.downloader = downloader;
        this.progress = progress;
    }

    @Override
    public void run() {
        downloader.notification.percentageText.setText(progress + " %");

        if(progress >= 100){
            downloader.notification.progressDialog.dismiss();

            // A failing scan broadcast is ignored, so sharing still runs.
            try {
                Uri uri = Uri.fromFile(downloader.notification.outputFile);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                downloader.notification.sendBroadcast(scanFileIntent);
            }catch (Exception e){

            }

            // DOWNLOAD needs nothing more after the scan; only SHARE goes on to shareVideo.
            if(downloader.notification.operation == Video_Notificaion.OPERACTION.DOWNLOAD)
                ;
            else if(downloader.notification.operation == Video_Notificaion.OPERACTION.SHARE){
                downloader.notification.shareVideo();
            }
        }
    }

}
