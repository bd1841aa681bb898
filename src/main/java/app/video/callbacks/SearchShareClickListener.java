/*
 * Starts sharing the page the search ViewPager is showing by passing its current item index to
 * onShareClicked.
 */
package app.video.callbacks;

import android.view.View;

import com.allania.video.status.Video_Display_Search;

public class SearchShareClickListener implements View.OnClickListener{

    public final Video_Display_Search search;

    public SearchShareClickListener(Video_Display_Search search){

        this.search = search;
    }

    @Override
    public void onClick(View view) {

        search.onShareClicked(search.viewPager.getCurrentItem());
    }
}
