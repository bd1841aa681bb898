/*
 * Fragment that shows the paged video feed. loadVideos requests the next page at an offset equal
 * to videos.size(), VideoListResponseCallback parses it off the UI thread, and
 * RefreshSuccessRunnable or RefreshFailedRunnable applies the result. videos is static, so the
 * list, the adapter and the callbacks all share it, and onCreateView resets it before the first
 * request. paused, retryCount and maxRetries are fields that those runnables read and change.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

import com.allania.video.status.MainActivity;
import com.allania.video.status.R;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;

import helpers.UrlBuilder;

import java.util.ArrayList;

public class VideoListFragment extends Fragment {


    /**
     * Static, so there is one list for every instance. RefreshSuccessRunnable replaces it on the
     * first page and appends to it on later ones.
     */
    public static ArrayList<VideoItem> videos;
    public VideoListAdapter adapter;
    public StaggeredGridLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        // Defaults to 1 when the fragment has no arguments; with arguments but no section_number
        // key, getInt gives 0.
        int index = 1;
        if (mArguments != null) {
            index = mArguments.getInt("section_number");
        }
        viewModel.setIndex(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set while paused, so RefreshSuccessRunnable drops later pages until onResume() clears it.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (layoutManager != null) {

            // There is one entry per span, and the loop keeps the largest. Example: spans at 17
            // and 18 with 20 loaded items give 18+8=26 > 20, so a page loads.
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
            int lastPos = 0;
            for (int i = 0; i < lastPositions.length; i++) {
                if (i == 0) {
                    lastPos = lastPositions[i];
                } else if (lastPositions[i] > lastPos) {
                    lastPos = lastPositions[i];
                }
            }

            // load more when the furthest visible position is within 8 items of the end
            lastPos = lastPos + 8;
            if (lastPos > videos.size())
                loadVideos();
        }

        // Cleared before the redraw so that pages arriving from now on are appended.
        paused = false;
        if(adapter!=null)
            adapter.mObservable.notifyChanged();
    }

    /**
     * Number of retries allowed after consecutive failed requests; retryCount counts them.
     */
    public int maxRetries = 2;
    public int retryCount = 0;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public FeedViewModel viewModel;
    public boolean paused = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);

        refreshLayout = root.
                findViewById(R.id.swipe_refresh);
        emptyLayout = root.findViewById(R.id.tryagain_layout);
        recyclerView = root.findViewById(R.id.list);

        // These are two separate TryAgainClickListener instances; both reset and reload the feed.
        refreshLayout.setOnRefreshListener(new TryAgainClickListener(this));
        emptyLayout
                .setOnClickListener(new TryAgainClickListener(this));

        // A fresh list for each view creation means the first request asks for offset 0.
        videos = new ArrayList<>();
        loadVideos();

        return root;
    }



    /**
     * Call only after onCreateView, since emptyLayout is used here without a null check.
     */
    public void loadVideos() {
        emptyLayout.setVisibility(View.GONE);

        if(refreshLayout!=null)
            refreshLayout.setRefreshing(true);


        if(videos == null)
            videos = new ArrayList<>();

        // The offset appended right after the label text is the number of items already loaded:
        // with 20 videos, the next request starts from 20.
        String url = UrlBuilder.builder( AppUtils.getLabelText(getActivity(),1) ).append( videos.size() )
                .append( "&VER=" ).append( MainActivity.appVersion )
                .append( "&" ).append( AppUtils.getRefIdParam(getActivity()) )
                .append( "&" ).append( AppUtils.buildStatsParams(getContext()) ).toString();

        Request.Builder builder = new Request.Builder();
        builder.url( AppUtils.toUri( url ).toString() );

        Request requst = builder.build();

        // A new OkHttpClient is built for each call. enqueue returns at once, and the callback
        // runs on an OkHttp thread.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Call call = clientBuilder.build().newCall( requst );
        call.enqueue( new VideoListResponseCallback(this) );
    }
}
