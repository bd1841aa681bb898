/*
 * Applies one parsed images page on the UI thread. The first page builds the adapter and a
 * vertical list, later pages are appended, and the spinner is stopped.
 */
package app.feed;

import androidx.recyclerview.widget.LinearLayoutManager;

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
        ArrayList<ImageItem> newImages = this.images;
        // Before page 15, where visited items are skipped, each empty page advances page and
        // requests the next one immediately. From page 15 on, an empty page is applied like any
        // other, which stops the spinner.
        if (newImages.size() == 0 && this.owner.fragment.page < 15) {
            // Example: if page 3 comes back with only visited items, page 4 is requested without
            // showing anything.
            this.owner.fragment.page++;
            this.owner.fragment.loadImages();
            return;
        }

        ImagesFragment fragment = this.owner.fragment;
        // Only the first applied page lands here; after a refresh the adapter remains, so new
        // pages are appended to the cleared list.
        if (fragment.adapter == null) {
            fragment.images = newImages;
            fragment.adapter = new ImagesAdapter(fragment.getActivity(), fragment.images);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getActivity());
            ImagesScrollListener scrollListener = new ImagesScrollListener(fragment, linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            fragment.recyclerView.setLayoutManager(linearLayoutManager);
            fragment.recyclerView.setAdapter(fragment.adapter);
            // The listener advances page and loads once the last visible item is within 5 of the
            // end.
            fragment.recyclerView.addOnScrollListener(scrollListener);
        } else {
            // The adapter shares this list object, so a change notification is enough to show the
            // new rows.
            fragment.images.addAll(newImages);
            fragment.adapter.mObservable.notifyChanged();
        }
        if (this.owner.fragment.refreshLayout != null && this.owner.fragment.refreshLayout.isRefreshing()) {
            this.owner.fragment.refreshLayout.setRefreshing(false);
        }
    }
}
