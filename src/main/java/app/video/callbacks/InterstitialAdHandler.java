package app.video.callbacks;

import com.allania.video.status.MainActivity;

import d.b.b.a.a.a_2;
import d.b.b.a.a.c_2;

/**
 * On a(), builds a fresh request and passes it to the shared MainActivity.interstitialAd. d() does
 * nothing.
 */
public class InterstitialAdHandler extends a_2 {
    public InterstitialAdHandler(MainActivity mainActivity) {
    }

    @Override 
    public void d() {
    }

    @Override 
    public void a() {
        c_2 request = new c_2.Builder().a();
        MainActivity.interstitialAd.a(request);
    }
}
