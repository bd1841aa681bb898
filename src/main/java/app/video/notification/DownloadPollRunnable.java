/*
 * Repeatedly queries DownloadManager for notification.downloadId and posts a
 * DownloadProgressRunnable with the percent done on each pass. It stops once the status is
 * successful or failed, the row is gone, or no cursor comes back. It holds the thread that runs it
 * until then.
 */
package app.video.notification;

import android.app.DownloadManager;
import android.database.Cursor;

import com.allania.video.status.notification.Video_Notificaion;

public class DownloadPollRunnable implements Runnable {

    public final Video_Notificaion notification;

    public DownloadPollRunnable(Video_Notificaion notification) {
        this.notification = notification;
    }

    @Override
    public void run() {
        boolean downloading = true;

        // poll the download manager until the download succeeds or fails
        while (downloading) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(notification.downloadId);

            Cursor cursor = notification.downloadManager.query(q);
            // A downloadId of 0 means there is nothing to poll, and the cursor is closed before
            // returning.
            if(notification.downloadId==0) {
                if (null != cursor) {
                    cursor.close();
                }
                return;
            }

            if(cursor==null)
                return;
            // An empty cursor (the download was removed) ends polling after this pass.
            if (!cursor.moveToFirst())
                downloading = false;
            // Errors in this block, such as reading an empty cursor or dividing by a zero total,
            // are swallowed and skip the progress post for that pass.
            try {
                int bytes_downloaded = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloading = false;
                }

                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                }

                // The 100l makes the product a long, so large files don't overflow: 30,000,000 of
                // 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                final int dl_progress = (int) ((bytes_downloaded * 100l) / bytes_total);

                notification.runOnUiThread(new DownloadProgressRunnable(this, dl_progress));

            }catch (Exception e){

            }

            // Closed on every pass, since each new query opens a new cursor.
            cursor.close();
        }
    }

}
