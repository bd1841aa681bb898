/*
 * Listens to video cache progress for the search screen and, once a file reports 100 percent or
 * more, points cacheStartIndex at the item after currentPosition and starts a new TASK_CACHE.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display_Search;

import java.io.File;

import com.danikula.videocache.CacheListener;

public class SearchDownloadProgressListener implements CacheListener{

    public final Video_Display_Search search;

    public SearchDownloadProgressListener(Video_Display_Search search){

        this.search = search;
    }

    @Override
    public void onCacheAvailable(File file, String url, int percent) {

        // once the current video is fully cached, start caching the next one
        if(percent >= 100){

            try{

                // For example, a currentPosition of 4 sets cacheStartIndex to 5 before the task
                // starts.
                search.cacheStartIndex = search.currentPosition + 1;
                search.new TASK_CACHE().execute();
            }catch(Exception ex){}
        }
    }
}
