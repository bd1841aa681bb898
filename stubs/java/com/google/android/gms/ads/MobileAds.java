// Stand-in for com.google.android.gms.ads.MobileAds initialisation: nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static final MobileAds instance = new MobileAds();

    public static MobileAds getInstance() {
        return instance;
    }

    /** initialize(context, appId, settings) */
    public void initialize(Context context, String appId, Object settings) {
    }
}
