package app.video.callbacks;

import com.allania.video.status.Video_Display;

/**
 * Runs on the UI thread after a failed list load and decides whether to fetch again.
 */
public class RetryLoadRunnable implements Runnable{

    public final VideoLoadCallback loader;

    public RetryLoadRunnable(VideoLoadCallback loader){

        this.loader = loader;
    }

    @Override
    public void run() {

        // retry until the limit is reached, then reset the counter
        loader.display.retryCount ++;
        // With maxRetries 3, the first three failures refetch. The fourth failure sets retryCount to 0
        // and stops.
        if(loader.display.maxRetries >= loader.display.retryCount){

            loader.display.fetchVideoList();
        }
        else
            loader.display.retryCount = 0;
    }
}
