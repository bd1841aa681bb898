// Stand-in for com.google.android.gms.ads.AdListener (d.b.b.a.a.a_2); the app extends it, so it has no fields.
package com.google.android.gms.ads;

public class AdListener {
    public AdListener() {
    }

    /** onAdClosed */
    public void onAdClosed() {
    }

    /** onAdLoaded */
    public void onAdLoaded() {
    }
}
