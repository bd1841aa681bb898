package app.video.search;

import android.view.View;

import com.allania.video.status.search.Search_Videos;

/**
 * Searches with the current search. It does not reread the input or apply the length check.
 */
public class SearchButtonListener implements View.OnClickListener {

    public final Search_Videos searchActivity;

    public SearchButtonListener(Search_Videos searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onClick(View view) {
        searchActivity.loadSearchResults();
    }
}
