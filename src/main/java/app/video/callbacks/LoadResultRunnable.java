/*
 * Runs on the UI thread with one parsed batch of videos. An empty batch triggers another fetch.
 * Otherwise the items are appended to the shared VideoListFragment.videos list and the pager
 * adapter is told about the change.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display;

import java.util.ArrayList;

import app.feed.VideoListFragment;

public class LoadResultRunnable implements Runnable{

    public final VideoLoadCallback loader;

    public final ArrayList videos;

    public LoadResultRunnable(VideoLoadCallback loader, ArrayList videos){

        this.loader = loader;
        this.videos = videos;
    }

    @Override
    public void run() {

        if(videos.size() == 0){

            loader.display.fetchVideoList();
        }
        else {

            VideoListFragment.videos.addAll(videos);

            // This call follows addAll so the adapter sees the new item count.
            loader.display.sectionsPagerAdapter.notifyDataSetChanged();
        }
    }
}
