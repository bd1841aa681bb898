/*
 * Listens to video cache progress for the dubs screen and, once a file reports 100 percent or
 * more, points cachePosition at the item after selectedPosition and starts a new TASK_CACHE.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display_Dubs;

import java.io.File;

import com.danikula.videocache.CacheListener;

public class DubsDownloadProgressListener implements CacheListener{

    public final Video_Display_Dubs dubs;

    public DubsDownloadProgressListener(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onCacheAvailable(File file, String url, int percent) {

        // once the current video is fully cached, start caching the next one
        if(percent >= 100){

            try{

                // For example, a selectedPosition of 4 sets cachePosition to 5 before the task
                // starts.
                dubs.cachePosition = dubs.selectedPosition + 1;
                dubs.new TASK_CACHE().execute();
            }catch(Exception ex){}
        }
    }
}
