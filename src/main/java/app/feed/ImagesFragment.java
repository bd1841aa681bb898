/*
 * Shows backend images in a vertical pull-to-refresh list. loadImages requests the current page
 * number with a new OkHttp client and hands the reply to ImagesCallback, which parses it and posts
 * ImagesResultRunnable to create or extend the adapter. Loading starts when the tab becomes
 * visible with no images, on refresh, on a tap of the try-again layout, and on scroll through
 * ImagesScrollListener, which advances page first. Unlike the dubs feed, the list and page belong
 * to each instance.
 */
package app.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.video.callbacks.AppUtils;
import app.video.callbacks.ImageItem;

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
 * The fragment that displays Images from Backend
 */
public class ImagesFragment extends Fragment {
    public SwipeRefreshLayout refreshLayout;

    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public ImagesAdapter adapter;
    /**
     * Null until the first page is applied; after that it is the same list the adapter shows,
     * which is why the refresh and retry listeners clear it in place.
     */
    public ArrayList<ImageItem> images;
    public FeedViewModel viewModel;
    /**
     * Two retries are made; the third consecutive failure shows the try-again layout.
     */
    public int maxRetries = 2;
    public int retryCount = 0;
    /**
     * Sent in the URL and reset only when the view is created, so a refresh requests the page
     * reached so far.
     */
    public int page = 0;

    public ImagesFragment() {
    }

    public void loadImages() {
        this.emptyLayout.setVisibility(View.GONE);
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(true);
        }
        // The URL is label 3 followed by the page number and the app version; for example, page 2
        // appends "2&VER=" and then the version.
        StringBuilder url = UrlBuilder.builder(AppUtils.getLabelText(getActivity(), 3))
                .append(this.page)
                .append("&VER=")
                .append(MainActivity.appVersion);

        Request.Builder builder = new Request.Builder();
        builder.url(AppUtils.toUri(url.toString()).toString());
        Request request = builder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        Call call = clientBuilder.build().newCall(request);
        ImagesCallback callback = new ImagesCallback(this);

        call.enqueue(callback);

    }



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        int index = 1;
        // Same bundle that getArguments() returns; without one, the index defaults to 1.
        Bundle arguments = mArguments;
        if (arguments != null) {
            index = arguments.getInt("section_number");
        }
        viewModel.setIndex(index);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mView is set only after onCreateView, so no request starts before the view exists; once
        // images is non-empty, becoming visible again does not reload.
        if (mView != null && isVisibleToUser) {
            if (images == null || images.size() == 0) {
                loadImages();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
        this.refreshLayout = root.findViewById(R.id.swipe_refresh);
        this.emptyLayout = root.findViewById(R.id.tryagain_layout);
        this.recyclerView = root.findViewById(R.id.list);
        this.page = 0;
        this.refreshLayout.setOnRefreshListener(new ImagesRefreshListener(this));
        this.emptyLayout.setOnClickListener(new ImagesRetryClickListener(this));
        return root;
    }
}
