/*
 * Does nothing when run, and the callback passed to the constructor is not kept.
 */
package app.video.callbacks;

public class VideoListFailureRunnable implements Runnable {

    public VideoListFailureRunnable(VideoListCallback callback) {
    }

    @Override
    public void run() {
    }
}
