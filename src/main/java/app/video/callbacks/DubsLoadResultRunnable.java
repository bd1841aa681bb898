/*
 * Runs on the UI thread with one parsed batch of dubs. An empty batch triggers another fetch.
 * Otherwise the items are appended to the shared DubsFragment.videos list and the pager adapter is
 * told about the change.
 */
package app.video.callbacks;

import com.allania.video.status.Video_Display_Dubs;

import java.util.ArrayList;

import app.feed.DubsFragment;

public class DubsLoadResultRunnable implements Runnable{

    public final DubsLoadCallback loader;

    public final ArrayList videos;

    public DubsLoadResultRunnable(DubsLoadCallback loader, ArrayList videos){

        this.loader = loader;
        this.videos = videos;
    }

    @Override
    public void run() {

        if(videos.size() == 0){

            loader.dubs.fetchVideoList();
        }
        else {

            DubsFragment.videos.addAll(videos);

            // This call follows addAll so the adapter sees the new item count.
            loader.dubs.sectionsPagerAdapter.notifyDataSetChanged();
        }
    }
}
