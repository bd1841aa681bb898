package app.video.callbacks;

import com.allania.video.status.Video_Display_Dubs;

/**
 * Runs on the UI thread after a failed dubs load and decides whether to request again.
 */
public class DubsRetryLoadRunnable implements Runnable{

    public final DubsLoadCallback loader;

    public DubsRetryLoadRunnable(DubsLoadCallback loader){

        this.loader = loader;
    }

    @Override
    public void run() {

        // retry until the limit is reached, then reset the counter
        loader.dubs.retryCount ++;
        // With maxRetries 2, the first two failures request again. The third failure resets
        // retryCount to 0.
        if(loader.dubs.maxRetries >= loader.dubs.retryCount){

            loader.dubs.fetchVideoList();
        }
        else
            loader.dubs.retryCount = 0;
    }
}
