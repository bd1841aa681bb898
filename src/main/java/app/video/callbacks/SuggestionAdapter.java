/*
 * Supplies auto-complete rows from a list of strings fetched over HTTP. Typing runs
 * SuggestionFilter, which executes the inner DownloadSuggestions task with the typed text and
 * waits for it. The task sends a GET to baseUrl plus the encoded text and splits the reply on
 * commas. The filter then swaps the resulting list into suggestions and notifies, so that list
 * reference is the only state shared between the fetch and the display.
 */
package app.video.callbacks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.allania.video.status.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Auto-complete adapter whose rows come from suggestions, not from ArrayAdapter's own storage.
 * getCount, getItem and getView all read suggestions.
 */
public class SuggestionAdapter extends ArrayAdapter implements Filterable {

    /**
     * Starts empty, so the dropdown shows nothing until a fetch is published; it is replaced as a
     * whole, not edited.
     */
    public ArrayList<String> suggestions;

    public String baseUrl;

    /**
     * A non-static inner class, so the fetch reaches this adapter's baseUrl through the enclosing
     * instance.
     */
    class DownloadSuggestions extends AsyncTask<String, Void, Object>{

        // fetches comma separated suggestions; the typed text always comes first
        @Override
        public ArrayList doInBackground(String... texts) {

            ArrayList suggestions = null;

            try{

                // The typed text is URL-encoded as UTF-8 and appended directly to baseUrl.
                String urlString = getBaseUrl(SuggestionAdapter.this) +
                        URLEncoder.encode(texts[0], "UTF-8");

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                // getInputStream throws for an error status or a network failure, which sends
                // control to the catch below.
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder builder = new StringBuilder();
                String line = "";

                while((line = bufferedReader.readLine()) != null){
                    builder.append(line).append("\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();

                // Lines are joined with a newline, so the last comma piece holds the tail of the
                // body.
                String []suggestionList = builder.toString().split(",");

                // The last piece is dropped. For example, a body "x,y," splits into x, y and a
                // newline, and only x and y are kept.
                int count = suggestionList.length - 1;
                suggestions = new ArrayList<>();

                suggestions.add(texts[0]);
                // Pieces are kept untrimmed. For example, a body "a, b," gives "a" and " b"; a
                // body "x" with no comma splits into one piece, which is dropped, leaving only the
                // typed text.
                for(int i = 0; i < count; i ++){

                    String suggestion = suggestionList[i];

                    suggestions.add(suggestion);
                }
            }catch(Exception ex){

                // On any failure the list holds only the typed text.
                suggestions = new ArrayList<>();
                suggestions.add(texts[0]);

            }
            return suggestions;
        }
    }

    /**
     * The layout id goes to ArrayAdapter, but getView inflates auto_complete_layout itself.
     */
    public SuggestionAdapter(Context context, int layout){

        super(context, layout);

        // Read once here. Later changes to the label are not seen.
        baseUrl = AppUtils.getLabelText(context, 6);

        suggestions = new ArrayList<>();
    }

    public static ArrayList getSuggestions(SuggestionAdapter adapter){

        return adapter.suggestions;
    }

    /**
     * Swaps in the caller's list itself as the adapter's list.
     */
    public static ArrayList setSuggestions(SuggestionAdapter adapter, ArrayList suggestions){

        adapter.suggestions = suggestions;

        return suggestions;
    }
    /**
     * Counts suggestions, which the filter replaces on each fetch.
     */
    public int getCount() {
        return suggestions.size();
    }

    public Object getItem(int pos) {
        return suggestions.get(pos);
    }

    /**
     * Returns the prefix read in the constructor; the encoded text is appended to it with no
     * separator.
     */
    public static String getBaseUrl(SuggestionAdapter adapter){

        return adapter.baseUrl;
    }

    public Filter getFilter() {
        return new SuggestionFilter(this);
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so rows are never reused.
     */
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater vi;
        vi = LayoutInflater.from(getContext());
        View v = vi.inflate(R.layout.auto_complete_layout, parent, false);

        // The size check leaves the row blank if suggestions shrank after getCount was read.
        if(suggestions.size() > pos){

            String suggestion = suggestions.get(pos);
            TextView name = v.findViewById(R.id.countryName);
            name.setText(suggestion);
        }
        return v;
    }
}
