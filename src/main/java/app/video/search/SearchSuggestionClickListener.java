package app.video.search;

import android.view.View;
import android.widget.AdapterView;

import app.video.callbacks.CountryAutoCompleteAdapter;

import com.allania.video.status.search.Search_Videos;

/**
 * Fills the search box from the picked suggestion and runs the search.
 */
public class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {

    public final CountryAutoCompleteAdapter adapter;
    public final Search_Videos searchActivity;

    public SearchSuggestionClickListener(Search_Videos searchActivity, CountryAutoCompleteAdapter adapter) {
        this.searchActivity = searchActivity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                            long id) {
        // pos indexes the adapter's countries list, the list the suggestions are shown from.
        String countrySelected = adapter.countries.get(pos);

        searchActivity.searchInput.setText(countrySelected);

        // search is set from the suggestion itself as well as the visible text before
        // loading.
        searchActivity.search = countrySelected;

        searchActivity.loadSearchResults();
    }
}
