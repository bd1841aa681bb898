/*
 * Shows the dubs feed in a pull-to-refresh grid and pages it from the backend. loadVideos builds a
 * URL from the static refreshCount, enqueues an OkHttp request and hands the reply to
 * DubsCallback, which counts the response and posts the parsed page to DubsResultRunnable on the
 * UI thread. That runnable creates the adapter for the first page and appends later pages. Loading
 * starts when the tab becomes visible with an empty list, on resume near the list's end, on scroll
 * through DubsScrollListener, and on refresh and retry. The list and counter are static, shared by
 * every instance, and reset in onCreateView.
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

import app.video.callbacks.AppUtils;
import app.video.callbacks.VideoItem;

import com.allania.video.status.MainActivity;
import com.allania.video.status.R;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;

import helpers.UrlBuilder;

import java.util.ArrayList;

/**
 * The fragment that Reels Anything from Backend
 */
public class DubsFragment extends Fragment {
    /**
     * After the first page this is the same list object the adapter holds, so appending here shows
     * new rows once the adapter is notified.
     */
    public static ArrayList <VideoItem>  videos;
    /**
     * Sent in each URL and incremented by DubsCallback on every response, so each request made
     * after a reply asks with the next number.
     */
    public static int refreshCount;

    public  DubsAdapter adapter;

    public FeedViewModel viewModel;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public StaggeredGridLayoutManager layoutManager;
    public LinearLayout emptyLayout;

    /**
     * Set in onPause() and cleared in onResume(). While true, DubsResultRunnable drops appended pages.
     */
    public boolean paused = false;
    /**
     * With maxRetries 2, a request is retried twice; the third consecutive failure stops the
     * spinner and shows the try-again layout.
     */
    public int maxRetries = 2;
    public int retryCount = 0;


    public DubsFragment() {
    }

    public void loadVideos() {
        this.emptyLayout.setVisibility(View.GONE);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }
        if (videos == null) {
            videos = new ArrayList();
        }
        // Appends, in order, the counter, the app version, the stored reference id and the stats
        // parameters.
        StringBuilder builder = UrlBuilder.builder(AppUtils.getLabelText(this.getActivity(), 2));


       builder.append(refreshCount).append("&VER=").append(MainActivity.appVersion).append("&");

        String refId = AppUtils.getStringPref("REFIDVID",getActivity());

        // DubsCallback stores REFIDVID from the first video of a response once more than four
        // responses have arrived; while the stored value is empty, NEW is sent.
        if (refId.length() == 0)
            refId = "NEW";

        builder.append("REFID=" + refId).append("&").append(AppUtils.buildStatsParams(this.getContext()));
        String finalUrl = builder.toString();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(AppUtils.toUri(finalUrl).toString());
        Request request = requestBuilder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built per request. enqueue runs the call off the UI thread and calls
        // DubsCallback there, and DubsCallback posts its results back with runOnUiThread.
        Call call = clientBuilder.build().newCall(request);
        DubsCallback callback = new DubsCallback(this);
        call.enqueue(callback);


    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        int index = 1;

        // mArguments is the bundle getArguments() returns; without arguments the view model gets
        // index 1.
        Bundle arguments =  mArguments;
        if (arguments != null) {
            index = arguments.getInt("section_number");
        }
        viewModel.setIndex(index);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mView is set only after onCreateView, so a visibility change before that starts no
        // request; a request starts here only when no page has been loaded yet.
        if (this.mView != null && isVisibleToUser) {
            if (videos == null || videos.size() == 0) {
                loadVideos();
            }
        }
    }

    /**
     * Keep Track of Actions
     */
    @Override
    public void onPause() {
        // mCalled is the flag the Fragment framework checks after onPause, and it throws if the
        // flag is not set.
        this.mCalled = true;
        this.paused = true;
    }


    @Override
    public void onResume() {

        this.mCalled = true;
        // layoutManager exists only after the first page has been shown.
        if (this.layoutManager != null) {
            // There is one position per span and the loop keeps the largest: {13, 14} gives 14,
            // and with 20 videos 14 + 8 = 22 > 20 requests more.
            int[] lastPositions = this.layoutManager.findLastVisibleItemPositions(null);
            int lastPos = 0;
            for (int i = 0; i < lastPositions.length; i++) {
                if (i == 0) {
                    lastPos = lastPositions[i];
                } else if (lastPositions[i] > lastPos) {
                    lastPos = lastPositions[i];
                }
            }
            if (lastPos + 8 > videos.size()) {
                loadVideos();
            }
        }
        // Cleared after the check so appended pages are accepted again; the grid is then redrawn
        // in case the list changed while paused.
        this.paused = false;
        if (this.adapter != null) {
            this.adapter.mObservable.notifyChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        this.refreshLayout = root.findViewById(R.id.swipe_refresh);
        this.emptyLayout = root.findViewById(R.id.tryagain_layout);
        this.recyclerView = root.findViewById(R.id.list);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        this.emptyLayout.setOnClickListener(new ReloadClickListener(this));
        // A new view starts from request 0 with an empty list, so DubsResultRunnable treats the
        // next page as the first and builds a fresh adapter.
        this.refreshCount = 0;
        this.videos = new ArrayList();
        return root;
    }

}
