/*
 * Opens Video_Action for a tapped feed row, passing the item's id, title, full name, image URL and
 * video URL as extras, then may show the interstitial ad.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import app.video.callbacks.AppUtils;

import com.allania.video.status.MainActivity;
import com.allania.video.status.Video_Action;

public class VideoItemClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    /**
     * position is fixed when the row is bound. VideoListAdapter creates a new listener on every
     * bind, so it tracks the row's current item.
     */
    public final int position;

    public VideoItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.activity != null) {
            Intent intent = new Intent(adapter.activity,
                    Video_Action.class);
            intent.putExtra("ID", adapter.items.get(position).id);
            intent.putExtra("TAG", adapter.items.get(position).title);
            intent.putExtra("FULLNAME", adapter.items.get(position).fullName);
            intent.putExtra("IMAGE", adapter.items.get(position).imageUrl);
            intent.putExtra("VIDEO", adapter.items.get(position).videoUrl);

            adapter.activity.startActivity(intent);

            // The ad comes after startActivity, and only when AppUtils.shouldShowAd allows it and
            // MainActivity holds an ad.
            if( AppUtils.shouldShowAd(adapter.activity) ){
                if (MainActivity.interstitialAd!=null)
                    MainActivity.interstitialAd.delegate.show();
            }

        }
    }

}
