/*
 * Searches videos for a term passed as the "SEARCH" intent extra, or chosen through the
 * auto-complete input. loadSearchResults shows the progress bar and hides other views, then fires
 * a logging request and the search request asynchronously with OkHttp. The search URL starts from
 * AppUtils.getLabelText(this, 4) with query, version and stats parameters. SearchResponseCallback
 * and each listener receive the activity itself.
 */
package com.allania.video.status.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.allania.video.status.MainActivity;
import com.allania.video.status.R;

import app.video.callbacks.AppUtils;
import app.video.callbacks.SuggestionAdapter;
import app.video.callbacks.VideoItem;

import app.video.search.EmptyResponseCallback;
import app.video.search.SearchButtonListener;
import app.video.search.SearchEditorActionListener;
import app.video.search.SearchResponseCallback;
import app.video.search.SearchSuggestionClickListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;

import java.util.ArrayList;

public class Search_Videos extends AppCompatActivity {
    /**
     * Static so code holding no activity reference can reach the result items.
     */
    public static ArrayList<VideoItem> videoList;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout retryLayout;
    public TextView noResultText;
    public AutoCompleteTextView searchInput;
    public Button retryButton;
    public String search;
    public int maxRetries = 2;
    public int retryCount = 0;

    /**
     * Hides the list, retry and no-result views so only the progress bar shows while the request
     * runs.
     */
    public void loadSearchResults()
    {
        progressBar.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        String url;
        url = AppUtils.getLabelText(this, 4);

        // The raw search value is appended as is, e.g. "cats" gives
        // "<base>?search=cats&VER=<version>&<stats>".
        url+="?search="+search+"&VER="+ MainActivity.appVersion+"&"+AppUtils.buildStatsParams(this);
        // Both requests are asynchronous, so their completion order is not fixed.
        logSearch();
        Request request = new Request.Builder().url(AppUtils.toUri(url).toString()).build();
        // A new OkHttpClient is built for each call.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        SearchResponseCallback callback = new SearchResponseCallback(this);
        call.enqueue(callback);
    }
    /**
     * Fire-and-forget request whose result goes to EmptyResponseCallback.
     */
    public void logSearch()
    {
        String url = "http://clips.example/search_log.php?search=" + search;
        Request request = new Request.Builder().url(AppUtils.toUri(url).toString()).build();
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        EmptyResponseCallback callback = new EmptyResponseCallback(this);
        call.enqueue(callback);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search__videos);
        recyclerView = findViewById(R.id.list);
        progressBar = findViewById(R.id.progress);
        retryLayout = findViewById(R.id.retry_layout);
        retryButton = findViewById(R.id.retry_button);
        searchInput = findViewById(R.id.autocompletetextview);
        noResultText = findViewById(R.id.no_result);
        // Without extras search stays null.
        Bundle b = getIntent().getExtras();
        if ( b != null) {
            search = b.getString("SEARCH");

        }


        // Assumes the theme supplies a support action bar; getSupportActionBar returns null
        // otherwise.
        getSupportActionBar().hide();
        SuggestionAdapter autoCompleteAdapter = new SuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line);
        searchInput.setAdapter( autoCompleteAdapter );
        searchInput.setOnItemClickListener(new SearchSuggestionClickListener(this, autoCompleteAdapter));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        retryButton.setOnClickListener(new SearchButtonListener(this));
    }
}
