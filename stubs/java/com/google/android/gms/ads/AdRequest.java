// Stand-in for com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    /** AdRequest.Builder */
    public static class Builder {
        public Builder() {
        }

        /**
         * This stub's request holds no settings, while the real builder's added settings travel in
         * the AdRequest it builds.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
