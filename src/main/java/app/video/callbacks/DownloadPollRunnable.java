/*
 * Polls DownloadManager in a loop for the download whose id Video_Action.downloadID holds, and
 * turns each pass into a percentage that DownloadProgressRunnable shows on the UI thread. Polling
 * ends when the id is 0, the query returns no cursor, the row is gone, or the status turns
 * successful or failed. A failed download also calls shutdown on MainActivity.requestQueue.
 */
package app.video.callbacks;

import android.app.DownloadManager;
import android.database.Cursor;

import com.allania.video.status.MainActivity;
import com.allania.video.status.Video_Action;

public class DownloadPollRunnable implements Runnable {

    public final Video_Action activity;

    public DownloadPollRunnable(Video_Action activity) {
        this.activity = activity;
    }

    @Override
    public void run() { 
        boolean downloading = true;

        // While downloading is true
        while (downloading) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(this.activity.downloadID);
            // The query runs before the id check below, so a cursor may exist even when the id is
            // 0, which is why that branch closes it.
            Cursor cursor = this.activity.downloadManager.query(query);

            // A downloadID of 0 means there is no download; polling stops and the cursor is
            // closed.
            if (this.activity.downloadID == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }

            if (cursor == null) {
                return;
            }

            // An empty cursor (the download was removed) ends polling after this pass.
            if (!cursor.moveToFirst())
                downloading = false;

            try {
                // On an empty cursor these reads throw, and the catch skips the update for that
                // pass.
                int bytesDownloaded = cursor.getInt(cursor.getColumnIndex("bytes_so_far"));
                int bytesTotal = cursor.getInt(cursor.getColumnIndex("total_size"));

                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloading = false;
                }
                if (status == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                    MainActivity.requestQueue.shutdown();
                }

                // Multiplying by 100L keeps the product in long range: 5,000,000 of 20,000,000
                // bytes gives 25. A total of 0 throws ArithmeticException, caught below, so no
                // progress is posted that pass.
                final int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);

                this.activity.runOnUiThread(new DownloadProgressRunnable(this, progress));

            } catch (Exception ignored) {
            }

            // Closed at the end of every pass that gets this far, since a new cursor is queried
            // each time round the loop.
            cursor.close();
        }
    }
}
