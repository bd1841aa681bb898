package app.video.search;

import android.view.View;
import android.widget.AdapterView;

import app.video.callbacks.SuggestionAdapter;

import com.allania.video.status.search.Search_Videos;

/**
 * Fills the search box from the picked suggestion and runs the search.
 */
public class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {

    public final SuggestionAdapter adapter;
    public final Search_Videos searchActivity;

    public SearchSuggestionClickListener(Search_Videos searchActivity, SuggestionAdapter adapter) {
        this.searchActivity = searchActivity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {
        // pos indexes the adapter's suggestions list, the list the rows are shown from.
        String suggestion = adapter.suggestions.get(pos);

        searchActivity.searchInput.setText(suggestion);

        // search is set from the suggestion itself as well as the visible text before
        // loading.
        searchActivity.search = suggestion;

        searchActivity.loadSearchResults();
    }
}
