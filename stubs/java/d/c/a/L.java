// Stand-in for com.squareup.picasso.RequestCreator (d.c.a.L).
package d.c.a;

import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class L {
    private static final AtomicInteger nextId = new AtomicInteger();

    /** The owning loader. */
    public final F b;
    /** The request data. */
    public final K.Builder c;
    /** deferred (fit); never set here. */
    public boolean e;
    /** memoryPolicy, networkPolicy */
    public int i;
    public int j;
    /** tag */
    public Object m;

    L(F picasso, Uri uri) {
        this.b = picasso;
        this.c = new K.Builder(uri);
    }

    /** createRequest */
    public K a(long started) {
        return c.build(nextId.getAndIncrement());
    }

    /** into(target, callback): must be called on the main thread. */
    public void a(ImageView target, Callback callback) {
        if (!c.a()) {
            b.into(target, null, null, callback);
            return;
        }
        K request = a(System.nanoTime());
        b.into(target, request.uri, T.a(request, new StringBuilder()), callback);
    }

    /** Picasso's Callback; called on the main thread. */
    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }
}
