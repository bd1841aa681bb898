/*
 * Shows one polled percentage on the search screen and, at 100 or more, finishes the download. It
 * dismisses the progress dialog, broadcasts a media-scan request for videoFile, and for a pending
 * SHARE operation calls shareVideo.
 */
package app.video.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.allania.video.status.Video_Display_Search;

public class SearchProgressUpdateRunnable implements Runnable{

    public final SearchDownloadProgressPoller poller;
    public final  int progress;

    public SearchProgressUpdateRunnable(SearchDownloadProgressPoller poller, int progress){

        this.poller = poller;
        this.progress = progress;
    }

    @Override
    public void run() {

        poller.search.percentageText.setText(progress + " %");
        if(progress >= 100){

            poller.search.progressDialog.dismiss();
            try {
                Uri uri = Uri.fromFile(poller.search.videoFile);
                // The media-scan broadcast asks the system to index the saved file so other media
                // apps can find it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                poller.search.sendBroadcast(intent);
            }catch (Exception ex){}

            if(poller.search.pendingOperation == Video_Display_Search.OPERACTION.DOWNLOAD){

            }else if(poller.search.pendingOperation == Video_Display_Search.OPERACTION.SHARE){

                poller.search.shareVideo();
            }
        }
    }
}
