/*
 * Runs a search when the keyboard's search action fires. It trims the input into
 * Search_Videos.search and loads results only when the text is longer than two characters,
 * otherwise it shows a toast.
 */
package app.video.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.allania.video.status.search.Search_Videos;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final Search_Videos searchActivity;

    public SearchEditorActionListener(Search_Videos searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            searchActivity.searchInput.clearFocus();

            searchActivity.search = (""+searchActivity.searchInput.getText()).trim();

            // For example, "ab" gets the toast and "abc" searches.
            if(searchActivity.search.length()>2)
                searchActivity.loadSearchResults();
            else
                Toast.makeText(searchActivity, "Please Enter more than 2 letter",Toast.LENGTH_SHORT).show();
            return true;
        }
        // Other actions return false, so the default handling applies.
        return false;
    }
}
