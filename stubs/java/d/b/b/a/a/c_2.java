// Stand-in for com.google.android.gms.ads.AdRequest (d.b.b.a.a.c_2).
package d.b.b.a.a;

public class c_2 {
    c_2() {
    }

    /** AdRequest.Builder */
    public static class Builder {
        public Builder() {
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
