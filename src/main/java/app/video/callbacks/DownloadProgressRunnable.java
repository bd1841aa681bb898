/*
 * Applies one progress value from DownloadPollRunnable to Video_Action's bar and label. At 100 or
 * more it switches the download button to its downloaded icon and hides the progress layout.
 */
package app.video.callbacks;

import android.view.View;

public class DownloadProgressRunnable implements Runnable {

    public final DownloadPollRunnable owner;
    public final int progress;

    public DownloadProgressRunnable(DownloadPollRunnable poller, int progress) {
        owner = poller;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.owner.activity.pbr_download.setProgress(this.progress);
        // A value of 42 shows as 42 %, with a space before the sign.
        String progressText = this.progress + " %";
        this.owner.activity.progressText.setText(progressText);

        if (this.progress >= 100) {
            this.owner.activity.btn_download.setImageResource(com.allania.video.status.R.drawable.ic_downloaded);
            this.owner.activity.btn_download.setVisibility(View.VISIBLE);
            this.owner.activity.progresslinearlayout.setVisibility(View.GONE);
        }
    }
}
