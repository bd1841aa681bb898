/*
 * Resets VideoListFragment's feed by emptying the static videos list in place and reloading. The
 * request then starts at offset zero, and RefreshSuccessRunnable rebuilds the adapter.
 */
package app.feed;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TryAgainClickListener implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public final VideoListFragment fragment;

    public TryAgainClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if(VideoListFragment.videos!=null){
            while (VideoListFragment.videos.size()>0)
                VideoListFragment.videos.remove(0);
            if(fragment.adapter!=null)
                fragment.adapter.mObservable.notifyChanged();
        }
        fragment.loadVideos();
    }

    @Override
    public void onRefresh() {
        // onClick ignores its view, so null is fine here; pull-to-refresh and empty-layout taps
        // share one path.
        onClick(null);
    }
}
