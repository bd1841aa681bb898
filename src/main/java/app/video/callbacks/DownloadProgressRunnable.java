package app.video.callbacks;

/**
 * Updates the progress bar and text. At 100 or more, it hides the progress layout and shows the
 * downloaded icon.
 */
public class DownloadProgressRunnable implements Runnable {

    public final DownloadPollRunnable owner;
    public final int progress;

    public DownloadProgressRunnable(DownloadPollRunnable poller, int progress) {
        owner = poller;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.owner.activity.downloadProgress.setProgress(this.progress);
        String progressText = this.progress + " %";
        this.owner.activity.progressText.setText(progressText);

        // Values under 100 only update the bar and the text.
        if (this.progress >= 100) {
            this.owner.activity.downloadButton.setImageResource(com.allania.video.status.R.drawable.ic_downloaded);
            this.owner.activity.downloadButton.setVisibility(0);
            this.owner.activity.progressLayout.setVisibility(8);
        }
    }
}
