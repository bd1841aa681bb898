// Stand-in for com.google.android.gms.ads.AdListener; the app extends it, so it has no fields.
package com.google.android.gms.ads;

public class AdListener {
    public AdListener() {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
