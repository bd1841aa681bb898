/*
 * After switching to the list, it stores the adapter and item list on Category_Videos, where
 * CategoryPageRunnable appends later pages. It then attaches a ListScrollListener built from this
 * runnable and its layout manager, and may show the shared interstitial.
 */
package app.video.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.feed.VideoListAdapter;

import com.allania.video.status.MainActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Runs on the UI thread once the first page has been parsed. It swaps the progress view for the
 * list and installs a new adapter.
 */
public class CategoryInitRunnable implements Runnable {

    public final CategoryInitCallback owner;
    public final ArrayList videos;

    public CategoryInitRunnable(CategoryInitCallback callback, ArrayList videos) {
        owner = callback;
        this.videos = videos;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.GONE);
        owner.activity.noResultView.setVisibility(View.GONE);
        owner.activity.recyclerView.setVisibility(View.VISIBLE);

        VideoListAdapter categoryAdapter = new VideoListAdapter(owner.activity, videos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(owner.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        owner.activity.recyclerView.setLayoutManager(linearLayoutManager);
        owner.activity.recyclerView.setAdapter(categoryAdapter);

        owner.activity.adapter = categoryAdapter;
        owner.activity.videos = new ArrayList<>();
        
        // The empty list made just above is replaced at once, so activity.videos ends up as the
        // same list object handed to the adapter.
        owner.activity.videos = this.videos;

        // Each run adds another scroll listener, and listeners added by earlier runs stay
        // attached.
        owner.activity.recyclerView.addOnScrollListener(new ListScrollListener(this, linearLayoutManager));

        // The call counts toward the AppUtils.shouldShowAd gate. The ad is shown only when that
        // gate opens and MainActivity holds an interstitial instance.
        if (AppUtils.shouldShowAd(owner.activity)) {
            InterstitialAd ad = MainActivity.interstitialAd;
            if (ad != null) {
                ad.delegate.show();
            }
        }
    }
}
