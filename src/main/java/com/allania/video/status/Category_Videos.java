/*
 * Lists the videos of one category named in the CATEGORY extra, fetching them page by page over
 * HTTP. loadVideos asks for the first page from offset 0 and hands the response to
 * CategoryInitCallback. loadMoreVideos asks for the next page, starting at the current list size,
 * and hands it to CategoryPageCallback. Both callbacks get this activity, so they can reach its
 * public views, list and adapter fields.
 */
package com.allania.video.status;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.feed.VideoListAdapter;
import app.video.callbacks.AppUtils;
import app.video.callbacks.CategoryInitCallback;
import app.video.callbacks.CategoryPageCallback;
import app.video.callbacks.VideoItem;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;

public class Category_Videos extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView noResultView;
    public String category;
    public ArrayList<VideoItem> videos;
    public VideoListAdapter adapter;

    @SuppressWarnings("deprecation")
	public void loadVideos() {
        // Only the spinner stays visible until the first page's callback answers; the list and the
        // no-result text are hidden so each reload starts from a blank screen.
        progressBar.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        new OkHttpClient.Builder().build()
                .newCall(
                        new Request.Builder()
                                .url(
                                        AppUtils.toUri(AppUtils.getLabelText(this, 7) + "?FROM=0&VER=" + MainActivity.appVersion+"&category="+category).toString()
                                ).build()
                )
                .enqueue(new CategoryInitCallback(this));
    }

    // Load next page
    public void loadMoreVideos() {
        // The offset is the count already held, so with 20 videos loaded the query asks for
        // FROM=20; videos must be non-null before this runs, or size() throws.
        new OkHttpClient.Builder().build()
                .newCall(
                        new Request.Builder()
                                .url(
                                        AppUtils.toUri(AppUtils.getLabelText(this, 7) + "?FROM=" + (videos.size()) + "&VER=" + MainActivity.appVersion+"&category="+category).toString()
                                ).build()
                )
                .enqueue(new CategoryPageCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_category__videos);
        recyclerView = findViewById(R.id.list);
        progressBar = findViewById(R.id.progress);
        noResultView = findViewById(R.id.no_result);

        // Without extras the screen closes; with extras but no CATEGORY string, no request is made
        // and the layout stays as inflated.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            category = extras.getString("CATEGORY");
            if (category == null){

            }
            else loadVideos();
        }
        else finish();
    }
}
