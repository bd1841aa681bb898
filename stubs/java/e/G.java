// Stand-in for okhttp3.OkHttpClient (e.G); hands on to the real okhttp3.
package e;

import okhttp3.OkHttpClient;

public class G {
    /** One client for every G, so the app's client per request leaks no dispatcher threads. */
    static final OkHttpClient sharedClient = new OkHttpClient();

    public G(Builder builder) {
    }

    /** newCall */
    public i a(J request) {
        return new I(sharedClient.newCall(request.request));
    }

    /** OkHttpClient.Builder: nothing to set. */
    public static class Builder {
        public Builder() {
        }
    }
}
