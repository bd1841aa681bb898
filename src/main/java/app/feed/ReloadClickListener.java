/*
 * Click handler that resets the DubsFragment's refreshCount, empties its videos list in place,
 * notifies the adapter and starts a fresh load.
 */
package app.feed;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final DubsFragment fragment;

    public ReloadClickListener(DubsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshCount = 0;

        if(fragment.videos!=null){
            // Removing in place keeps the list object the adapter holds.
            while (fragment.videos.size()>0)
                fragment.videos.remove(0);
            if(fragment.adapter!=null)
                fragment.adapter.mObservable.notifyChanged();
        }
        fragment.loadVideos();
    }
}
