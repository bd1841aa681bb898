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
     * These are static, so all instances share them. They are reset whenever a view is created.
     */
    public static ArrayList <VideoItem>  videos;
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
    public int maxRetries = 2;
    public int retryCount = 0;


    public DubsFragment() {
    }

    /**
     * Hides the try-again layout, shows the spinner and starts an asynchronous request.
     * DubsCallback handles the result.
     */
    public void loadVideos() {
        this.emptyLayout.setVisibility(View.GONE);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }
        if (videos == null) {
            videos = new ArrayList();
        }
        StringBuilder builder = UrlBuilder.builder(AppUtils.getLabelText(this.getActivity(), 2));


       // The URL carries refreshCount, the version and REFID. For example, refreshCount 3 gives
       // "3&VER=…&REFID=…&" followed by the stats parameters.
       builder.append(refreshCount).append("&VER=").append(MainActivity.appVersion).append("&");

        String stringPref = AppUtils.getStringPref("REFIDVID",getActivity());

        // An empty stored reference id is sent as REFID=NEW.
        if (stringPref.length() == 0)
            stringPref = "NEW";

        builder.append("REFID=" + stringPref).append("&").append(AppUtils.buildStatsParams(this.getContext()));
        String finalUrl = builder.toString();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(AppUtils.toUri(finalUrl).toString());
        Request request = requestBuilder.build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built for every call.
        Call call = clientBuilder.build().newCall(request);
        DubsCallback callback = new DubsCallback(this);
        call.enqueue(callback);


    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        int index = 1;

        Bundle arguments =  mArguments;
        if (arguments != null) {
            index = arguments.getInt("section_number");
        }
        viewModel.setIndex(index);
    }


    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (this.mView != null && z) {
            ArrayList arrayList = videos;
            if (arrayList == null || arrayList.size() == 0) {
                loadVideos();
            }
        }
    }

    /**
     * Keep Track of Actions
     */
    @Override
    public void onPause() {
        this.mCalled = true;
        this.paused = true;
    }


    @Override
    public void onResume() {

        this.mCalled = true;
        if (this.layoutManager != null) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = this.layoutManager;
            int[] iArr = staggeredGridLayoutManager.findLastVisibleItemPositions((int[]) null);
            int i = 0;
            for (int i2 = 0; i2 < iArr.length; i2++) {
                if (i2 == 0) {
                    i = iArr[i2];
                } else if (iArr[i2] > i) {
                    i = iArr[i2];
                }
            }
            if (i + 8 > videos.size()) {
                loadVideos();
            }
        }
        // Cleared only after the check, so a page loaded here is appended rather than dropped.
        this.paused = false;
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.mObservable.notifyChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        this.refreshLayout = inflate.findViewById(R.id.swipe_refresh);
        this.emptyLayout = inflate.findViewById(R.id.tryagain_layout);
        this.recyclerView = inflate.findViewById(R.id.list);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        this.emptyLayout.setOnClickListener(new ReloadClickListener(this));
        this.refreshCount = 0;
        this.videos = new ArrayList();
        return inflate;
    }

}
