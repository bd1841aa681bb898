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
 * Auto-complete adapter whose rows come from countries, not from ArrayAdapter's own storage.
 * getCount, getItem and getView all read countries.
 */
public class CountryAutoCompleteAdapter extends ArrayAdapter implements Filterable {

    public ArrayList<String> countries;

    public String baseUrl;

    class DownloadCountry extends AsyncTask<String, Void, Object>{

        // fetches comma separated suggestions; the typed text always comes first
        @Override
        public ArrayList doInBackground(String... p_country) {

            ArrayList countries = null;

            try{

                // The typed text is URL-encoded as UTF-8 and appended directly to baseUrl.
                String urlString = getBaseUrl(CountryAutoCompleteAdapter.this) +
                        URLEncoder.encode(p_country[0], "UTF-8");

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder builder = new StringBuilder();
                String txt = "";

                while((txt = bufferedReader.readLine()) != null){
                    builder.append(txt).append("\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();

                // Lines are joined with a newline, so the last comma piece holds the tail of the
                // body.
                String []countryList = builder.toString().split(",");

                // The last piece is dropped. For example, a body "x,y," splits into x, y and a
                // newline, and only x and y are kept.
                int _size = countryList.length - 1;
                countries = new ArrayList<>();

                countries.add(p_country[0]);
                for(int rs = 0; rs < _size; rs ++){

                    String country = countryList[rs];

                    countries.add(country);
                }
            }catch(Exception ex){

                // On any failure the list holds only the typed text.
                countries = new ArrayList<>();
                countries.add(p_country[0]);

            }
            return countries;
        }
    }

    public CountryAutoCompleteAdapter(Context context, int layout){

        super(context, layout);

        // Read once here. Later changes to the label are not seen.
        baseUrl = AppUtils.getLabelText(context, 6);

        countries = new ArrayList<>();
    }

    public static ArrayList getCountries(CountryAutoCompleteAdapter adapter){

        return adapter.countries;
    }

    /**
     * Swaps in the caller's list itself as the adapter's list.
     */
    public static ArrayList setCountries(CountryAutoCompleteAdapter adapter, ArrayList countries){

        adapter.countries = countries;

        return countries;
    }
    /**
     * Counts countries, which the filter replaces on each fetch.
     */
    public int getCount() {
        return countries.size();
    }

    public Object getItem(int pos) {
        return countries.get(pos);
    }

    public static String getBaseUrl(CountryAutoCompleteAdapter adapter){

        return adapter.baseUrl;
    }

    public Filter getFilter() {
        Filter filter = new CountryNameFilter(this);
        return filter;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater vi;
        vi = LayoutInflater.from(getContext());
        View v = vi.inflate(R.layout.auto_complete_layout, parent, false);

        // The size check leaves the row blank if countries shrank after getCount was read.
        if(countries.size() > pos){

            String customer = countries.get(pos);
            TextView name = (TextView) v.findViewById(R.id.countryName);
            name.setText(customer);
        }
        return v;
    }
}
