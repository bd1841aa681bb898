/*
 * Starts a download for whichever page the search ViewPager is showing by passing its current item
 * index to onDownloadClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Search;

public class SearchDownloadClickListener implements View.OnClickListener{

    public final Video_Display_Search search;

    public SearchDownloadClickListener(Video_Display_Search search){

        this.search = search;
    }

    @Override
    public void onClick(View view) {

        search.onDownloadClicked(search.viewPager.getCurrentItem());
    }
}
