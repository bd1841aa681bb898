/*
 * Listens to video cache progress for the video display and, once a file reports 100 percent or
 * more, points cacheIndex at the item after selectedPosition and starts a new TASK_CACHE.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display;

import java.io.File;

import com.danikula.videocache.CacheListener;

public class VideoDownloadProgressListener implements CacheListener{

    public final Video_Display display;

    public VideoDownloadProgressListener(Video_Display display){

        this.display = display;
    }

    @Override
    public void onCacheAvailable(File file, String url, int percent) {

        // once the current video is fully cached, start caching the next one
        if(percent >= 100){

            try{

                // For example, a selectedPosition of 4 sets cacheIndex to 5 before the task
                // starts.
                display.cacheIndex = display.selectedPosition + 1;
                display.new TASK_CACHE().execute();
            }catch(Exception ex){}
        }
    }
}
