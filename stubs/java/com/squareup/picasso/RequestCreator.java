// Stand-in for com.squareup.picasso.RequestCreator.
package com.squareup.picasso;

import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCreator {
    private static final AtomicInteger nextId = new AtomicInteger();

    /** The owning loader. */
    public final Picasso picasso;
    /** The request data. */
    public final Request.Builder data;
    /** deferred (fit); never set here. */
    public boolean deferred;
    /** memoryPolicy, networkPolicy */
    public int memoryPolicy;
    public int networkPolicy;
    public Object tag;

    RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.data = new Request.Builder(uri);
    }

    public Request createRequest(long started) {
        // Unlike Picasso, started is ignored.
        return data.build(nextId.getAndIncrement());
    }

    /** into(target, callback): must be called on the main thread. */
    public void into(ImageView target, Callback callback) {
        // Picasso throws off the main thread or on a null target; this stub checks neither.
        if (!data.hasImage()) {
            picasso.into(target, null, null, callback);
            return;
        }
        Request request = createRequest(System.nanoTime());
        picasso.into(target, request.uri, Utils.createKey(request, new StringBuilder()), callback);
    }

    /** Picasso's Callback; called on the main thread. */
    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }
}
