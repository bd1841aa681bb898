package app.video.callbacks;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filter that fetches suggestions on the filter's worker thread and stores the fetched list on the
 * adapter.
 */
public class CountryNameFilter extends Filter{

    public final CountryAutoCompleteAdapter adapter;

    public CountryNameFilter(CountryAutoCompleteAdapter adapter){

        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence text) {

        FilterResults filterResults = new FilterResults();

        // Null text returns empty results, so publishResults does not refresh.
        if(text != null) {
            try {
                // get() blocks until DownloadCountry finishes. On any exception the adapter keeps
                // its previous list.
                ArrayList items =
                        (ArrayList) adapter.new DownloadCountry().execute(text.toString()).get();

                CountryAutoCompleteAdapter.setCountries(adapter, items);
            } catch (Exception ex) {

            }

            filterResults.values = CountryAutoCompleteAdapter.getCountries(adapter);
            filterResults.count = CountryAutoCompleteAdapter.getCountries(adapter).size();
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {

        // Results for non-null text always contain at least the typed text.
        if(results!=null && results.count > 0) {
            adapter.notifyDataSetChanged();
        }
    }
}
