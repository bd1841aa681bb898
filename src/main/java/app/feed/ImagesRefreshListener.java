/*
 * On pull-to-refresh, empties the images list in place so the adapter keeps its reference to it,
 * redraws the now empty list and requests again; with no adapter yet it only requests.
 */
package app.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ImagesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ImagesFragment fragment;

    public ImagesRefreshListener(ImagesFragment imagesFragment) {
        this.fragment = imagesFragment;
    }

    @Override
    public void onRefresh() {
        if (this.fragment.adapter != null) {
            if (this.fragment.images != null) {
                while (this.fragment.images.size() > 0) {
                    this.fragment.images.remove(0);
                }
            }
            this.fragment.adapter.mObservable.notifyChanged();
        }
        this.fragment.loadImages();
    }
}
