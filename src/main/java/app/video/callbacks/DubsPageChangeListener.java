/*
 * Reacts to the dubs ViewPager settling on a page. It starts caching the next video if one exists,
 * records the page's id as visited under "DUBS", and requests more items when the list is near its
 * end. The scroll callbacks only log.
 */
package app.video.callbacks;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.allania.video.status.Video_Display_Dubs;

import app.feed.DubsFragment;

public class DubsPageChangeListener implements ViewPager.OnPageChangeListener {

    public final Video_Display_Dubs dubs;

    public DubsPageChangeListener(Video_Display_Dubs dubs){

        this.dubs = dubs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        Log.v("onPageScrolled", "");
    }

    @Override
    public void onPageSelected(int position) {

        int cIndex = position + 1;

        // The last page has no next item, so no cache task starts there.
        if(cIndex < DubsFragment.videos.size()){

            dubs.cachePosition = cIndex;

            dubs.new TASK_CACHE().execute();
        }

        AppUtils.appendVisited(DubsFragment.videos.get(position).id, dubs, "DUBS");

        // load more items when getting close to the end of the list
        if((position + 7) > DubsFragment.videos.size()){

            dubs.fetchVideoList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        Log.v("onPageSateChanged", String.valueOf(state));
    }
}
