/*
 * Reacts to the search ViewPager settling on a page by pointing cacheStartIndex at the next entry
 * of Search_Videos.videoList and starting a TASK_CACHE, but only when that entry exists. The
 * scroll callbacks only log.
 */
package app.video.callbacks;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.allania.video.status.Video_Display_Search;
import com.allania.video.status.search.Search_Videos;

public class SearchPageChangeListener implements ViewPager.OnPageChangeListener {

    public final Video_Display_Search search;

    public SearchPageChangeListener(Video_Display_Search search){

        this.search = search;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        Log.v("onPageScrolled", "");
    }

    @Override
    public void onPageSelected(int position) {

        int cIndex = position + 1;

        // With 5 results, selecting position 4 gives cIndex 5, which is not below 5, so nothing is
        // cached.
        if(cIndex < Search_Videos.videoList.size()){

            search.cacheStartIndex = cIndex;
            search.new TASK_CACHE().execute();
        }

        if((position + 7) > Search_Videos.videoList.size()){

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        Log.v("onPageSateChanged", String.valueOf(state));
    }
}
