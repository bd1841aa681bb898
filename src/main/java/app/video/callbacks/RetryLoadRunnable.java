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
        loader.display.spare ++;
        // With cacheLimit 3, the first three failures refetch. The fourth failure sets spare to 0
        // and stops.
        if(loader.display.cacheLimit >= loader.display.spare){

            loader.display.fetchVideoList();
        }
        else
            loader.display.spare = 0;
    }
}
