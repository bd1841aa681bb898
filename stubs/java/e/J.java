// Stand-in for okhttp3.Request (e.J); wraps the real okhttp3.Request.
package e;

public class J {
    final okhttp3.Request request;

    J(okhttp3.Request request) {
        this.request = request;
    }

    /** Request.Builder */
    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder() {
        }

        /** url: trims, and throws IllegalArgumentException on a bad URL. */
        public Builder a(String url) {
            builder.url(url);
            return this;
        }

        /** build */
        public J a() {
            return new J(builder.build());
        }
    }
}
