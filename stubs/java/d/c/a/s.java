// Stand-in for com.squareup.picasso.FetchAction (d.c.a.s): a download with no target.
package d.c.a;

public class s {
    final K request;
    final String key;
    final L.Callback callback;

    public s(F picasso, K request, int memoryPolicy, int networkPolicy, Object tag, String key,
             L.Callback callback) {
        this.request = request;
        this.key = key;
        this.callback = callback;
    }
}
