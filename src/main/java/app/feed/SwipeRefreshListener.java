/*
 * Pull-to-refresh handler for a DubsFragment that does the same reset as ReloadClickListener: it
 * zeroes refreshCount, clears videos in place, notifies the adapter if there is one, then calls
 * loadVideos.
 */
package app.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DubsFragment fragment;

    public SwipeRefreshListener(DubsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        fragment.refreshCount = 0;

        if(fragment.videos!=null){
            while (fragment.videos.size()>0)
                fragment.videos.remove(0);
            if(fragment.adapter!=null)
                fragment.adapter.mObservable.notifyChanged();
        }
        fragment.loadVideos();
    }
}
