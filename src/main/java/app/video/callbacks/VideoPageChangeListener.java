/*
 * Reacts to the video ViewPager settling on a page. It starts caching the next video if one
 * exists, records the page's id as visited under "VIDEO", and requests more items when the list is
 * near its end. The scroll callbacks only log.
 */
package app.video.callbacks;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.allania.video.status.Video_Display;

import app.feed.VideoListFragment;

public class VideoPageChangeListener implements ViewPager.OnPageChangeListener {

    public final Video_Display display;

    public VideoPageChangeListener(Video_Display display){

        this.display = display;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        Log.v("onPageScrolled", "");
    }

    @Override
    public void onPageSelected(int position) {

        int cIndex = position + 1;

        // The last page has no next item, so no cache task starts there.
        if(cIndex < VideoListFragment.videos.size()){

            display.cacheIndex = cIndex;

            display.new TASK_CACHE().execute();
        }

        AppUtils.appendVisited(VideoListFragment.videos.get(position).id, display, "VIDEO");

        // load more items when getting close to the end of the list
        if((position + 7) > VideoListFragment.videos.size()){

            display.fetchVideoList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        Log.v("onPageSateChanged", String.valueOf(state));
    }
}
