/*
 * Opens Video_Action for the row at a fixed position, passing ID, TAG, FULLNAME, IMAGE and VIDEO
 * extras read from the adapter's item. It then may show the shared interstitial and finishes the
 * current activity. It relies on VideoListAdapter exposing its activity and items list as fields.
 */
package app.video.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allania.video.status.MainActivity;
import com.allania.video.status.Video_Action;

import com.google.android.gms.ads.InterstitialAd;

public class VideoItemClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public VideoItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Activity activity = this.adapter.activity;

        // A null activity makes the click do nothing.
        if (activity != null) {
            Intent intentAction = new Intent(activity, Video_Action.class);
            // position was fixed when the row was bound. If items changed since then, these
            // lookups read whatever now sits at that index, or throw IndexOutOfBoundsException.
            intentAction.putExtra("ID", this.adapter.items.get(this.position).id);
            intentAction.putExtra("TAG", this.adapter.items.get(this.position).title);
            intentAction.putExtra("FULLNAME", this.adapter.items.get(this.position).fullName);
            intentAction.putExtra("IMAGE", this.adapter.items.get(this.position).imageUrl);
            intentAction.putExtra("VIDEO", this.adapter.items.get(this.position).videoUrl);
            
            this.adapter.activity.startActivity(intentAction);

            // This click counts toward the same every-seventh-call gate as CategoryInitRunnable,
            // since both use the ADMOBINT counter.
            if (AppUtils.shouldShowAd(this.adapter.activity)) {
                InterstitialAd interstitialAd = MainActivity.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.delegate.show();
                }
            }

            // Finishing after starting Video_Action removes the list screen from the back stack.
            this.adapter.activity.finish();
        }
    }
}
