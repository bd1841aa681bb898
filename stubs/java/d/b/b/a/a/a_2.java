// Stand-in for com.google.android.gms.ads.AdListener (d.b.b.a.a.a_2); the app extends it, so it has no fields.
package d.b.b.a.a;

public class a_2 {
    public a_2() {
    }

    /** onAdClosed */
    public void a() {
    }

    /** onAdLoaded */
    public void d() {
    }
}
