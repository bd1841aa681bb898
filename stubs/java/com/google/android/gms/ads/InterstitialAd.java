// Stand-in for com.google.android.gms.ads.InterstitialAd: loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** How many times show was called, for tests to observe. */
    public static int shows;

    /** The delegate that shows the ad. */
    public final Delegate delegate = new Delegate();

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Marks the ad loaded and posts onAdLoaded. */
    public void loadAd(AdRequest request) {
        // Always succeeds at once; a real load may fail through onAdFailedToLoad.
        loaded = true;
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onAdLoaded();
                }
            });
        }
    }

    public class Delegate {
        /** Draws nothing; a loaded ad is used up and its close is posted. */
        public void show() {
            shows++;
            if (!loaded) {
                return;
            }
            loaded = false;
            // There is no onAdOpened and no wait; a real ad closes only when dismissed.
            final AdListener target = listener;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onAdClosed();
                    }
                });
            }
        }
    }
}
