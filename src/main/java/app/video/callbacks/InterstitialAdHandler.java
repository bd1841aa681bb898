package app.video.callbacks;

import com.allania.video.status.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * On onAdClosed, builds a fresh request and passes it to the shared MainActivity.interstitialAd.
 * onAdLoaded does nothing.
 */
public class InterstitialAdHandler extends AdListener {
    public InterstitialAdHandler(MainActivity mainActivity) {
    }

    @Override 
    public void onAdLoaded() {
    }

    @Override 
    public void onAdClosed() {
        AdRequest request = new AdRequest.Builder().build();
        MainActivity.interstitialAd.loadAd(request);
    }
}
