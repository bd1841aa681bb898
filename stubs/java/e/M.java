// Stand-in for okhttp3.Response (e.M); holds the body, read in full.
package e;

public class M {
    public final Body g;

    M(Body body) {
        this.g = body;
    }

    /** ResponseBody, already read into a String. */
    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        /** string() */
        public String o() {
            return text;
        }
    }
}
