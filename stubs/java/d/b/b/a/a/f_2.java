// Stand-in for com.google.android.gms.ads.InterstitialAd (d.b.b.a.a.f_2): loads and shows nothing.
package d.b.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    /** How many times show was called, for tests to observe. */
    public static int shows;

    /** The delegate that shows the ad. */
    public final Delegate a = new Delegate();

    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public f_2(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd: marks the ad loaded and posts onAdLoaded. */
    public void a(c_2 request) {
        loaded = true;
        final a_2 target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.d();
                }
            });
        }
    }

    public class Delegate {
        /** show: draws nothing; a loaded ad is used up and its close is posted. */
        public void a() {
            shows++;
            if (!loaded) {
                return;
            }
            loaded = false;
            final a_2 target = listener;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.a();
                    }
                });
            }
        }
    }
}
