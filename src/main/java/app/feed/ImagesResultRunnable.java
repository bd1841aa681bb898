package app.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.video.callbacks.ImageItem;

import java.util.ArrayList;

public class ImagesResultRunnable implements Runnable {
    public final ArrayList images;
    public final ImagesCallback owner;

    public ImagesResultRunnable(ImagesCallback owner, ArrayList images) {
        this.owner = owner;
        this.images = images;
    }

    public void run() {
        ArrayList<ImageItem> arrayList = this.images;
        // Before page 15, where visited items are skipped, each empty page advances page and
        // requests the next one immediately. From page 15 on, an empty page is applied like any
        // other, which stops the spinner.
        if (arrayList.size() == 0 && this.owner.fragment.page < 15) {
            ImagesFragment fragment = this.owner.fragment;
            fragment.page++;
            this.owner.fragment.loadImages();
            return;
        }

        ImagesFragment fragment2 = this.owner.fragment;
        // The first non-empty result builds the adapter over fragment.images itself. Later appends
        // and in-place clears are therefore seen by the adapter.
        if (fragment2.adapter == null) {
            fragment2.images = arrayList;
            fragment2.adapter = new ImagesAdapter(fragment2.getActivity(), fragment2.images);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment2.getActivity());
            ImagesScrollListener scrollListener = new ImagesScrollListener(fragment2, linearLayoutManager);
            linearLayoutManager.setOrientation(1);
            fragment2.recyclerView.setLayoutManager(linearLayoutManager);
            fragment2.recyclerView.setAdapter(fragment2.adapter);
            fragment2.recyclerView.addOnScrollListener(scrollListener);
        } else {
            // Later pages are appended to the same list and followed by a notify.
            fragment2.images.addAll(arrayList);
            RecyclerView.Adapter adapter = fragment2.adapter;
            adapter.mObservable.notifyChanged();
        }
        // The spinner stops on both paths.
        SwipeRefreshLayout swipeRefreshLayout = this.owner.fragment.refreshLayout;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            this.owner.fragment.refreshLayout.setRefreshing(false);
        }
    }
}
