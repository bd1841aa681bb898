// Stand-in for com.google.android.gms.ads.AdRequest (d.b.b.a.a.c_2).
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    /** AdRequest.Builder */
    public static class Builder {
        public Builder() {
        }

        /** build */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
