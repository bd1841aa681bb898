/*
 * Repeatedly queries Android's DownloadManager for the row whose id is dubs.downloadId, turns its
 * byte counts into a whole percentage and posts each value to the UI thread as a
 * DubsProgressUpdateRunnable. The id and manager are read again on every pass, and polling ends on
 * a success or failure status, a missing row, a null cursor or an id of 0.
 */
package app.video.callbacks;

import android.app.DownloadManager;
import android.database.Cursor;

import com.allania.video.status.Video_Display_Dubs;

public class DubsDownloadProgressPoller implements Runnable {

    public final Video_Display_Dubs dubs;

    public DubsDownloadProgressPoller(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    // polls the DownloadManager until the download succeeds or fails
    @Override
    public void run() {

        boolean flag = true;

        while(flag){

            DownloadManager.Query q = new DownloadManager.Query();

            q.setFilterById(dubs.downloadId);

            Cursor cursor = dubs.downloadManager.query(q);

            // The query has already run, so even with an id of 0 the cursor may be open and is
            // closed before returning.
            if(dubs.downloadId == 0) {

                if(cursor != null)
                    cursor.close();
                return;
            }
            if(cursor == null)
                return;

            // An empty cursor (the download was removed) ends polling after this pass.
            if (!cursor.moveToFirst())
                flag = false;
            try {
                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                int dl_status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Clearing the loop flag only stops the next pass, so the final percentage of a
                // finished download is still posted below.
                if (dl_status == DownloadManager.STATUS_SUCCESSFUL) {

                    flag = false;
                }
                if(dl_status == DownloadManager.STATUS_FAILED){

                    flag = false;
                }

                // The 100L makes the product a long so large sizes do not overflow int, e.g. 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                dubs.runOnUiThread(new DubsProgressUpdateRunnable(this, dl_progress));
            }catch(Exception ex){

            }
            cursor.close();
        }
    }
}
