/*
 * Connects the adapter's filtering to its network fetch. performFiltering, which Android's Filter
 * runs on a worker thread, starts DownloadSuggestions and waits for its list. publishResults then
 * hands that list to the adapter and refreshes it.
 */
package app.video.callbacks;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Filter that fetches suggestions on the filter's worker thread and stores the fetched list on the
 * adapter on the UI thread, in publishResults.
 */
public class SuggestionFilter extends Filter{

    public final SuggestionAdapter adapter;

    public SuggestionFilter(SuggestionAdapter adapter){

        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence text) {

        FilterResults filterResults = new FilterResults();

        // Null text returns empty results, so publishResults does not refresh.
        if(text != null) {
            ArrayList items = SuggestionAdapter.getSuggestions(adapter);
            try {
                // get() blocks until DownloadSuggestions finishes. On any exception the adapter keeps
                // its previous list.
                items =
                        (ArrayList) adapter.new DownloadSuggestions().execute(text.toString()).get();
            } catch (Exception ex) {

            }

            // count mirrors the list size, so publishResults can tell a filled result from an
            // empty one.
            filterResults.values = items;
            filterResults.count = items.size();
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {

        // Results for non-null text always contain at least the typed text.
        if(results!=null && results.count > 0) {
            SuggestionAdapter.setSuggestions(adapter, (ArrayList) results.values);
            // The dropdown then re-reads getCount and getView from the new list.
            adapter.notifyDataSetChanged();
        }
    }
}
