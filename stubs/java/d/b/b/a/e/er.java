// Stand-in for com.google.android.gms.ads.MobileAds initialisation (d.b.b.a.e.er): nothing to start.
package d.b.b.a.e;

import android.content.Context;

public class er {
    private static final er instance = new er();

    public static er a() {
        return instance;
    }

    /** initialize(context, appId, settings) */
    public void a(Context context, String appId, Object settings) {
    }
}
