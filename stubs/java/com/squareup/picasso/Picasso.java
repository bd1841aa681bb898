// Stand-in for com.squareup.picasso.Picasso; downloads with okhttp3.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Picasso {
    public enum Priority { LOW, NORMAL, HIGH }

    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    private static Picasso singleton;

    /** Logging enabled. */
    public volatile boolean loggingEnabled;

    private final OkHttpClient client = new OkHttpClient();
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The key each view wants now (main thread only), so a recycled row shows only its latest image. */
    private final WeakHashMap<ImageView, String> wantedKeys = new WeakHashMap<ImageView, String>();

    public static synchronized Picasso get() {
        if (singleton == null) {
            singleton = new Picasso();
        }
        return singleton;
    }

    /** load(path) */
    public RequestCreator load(String path) {
        if (path == null) {
            return new RequestCreator(this, null);
        }
        if (path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return new RequestCreator(this, Uri.parse(path));
    }

    public Bitmap quickMemoryCacheCheck(String key) {
        return memoryCache.get(key);
    }

    /** submit a fetch: it only fills the cache. */
    public void submit(FetchAction action) {
        download(action.request.uri, action.key, null, action.callback);
    }

    /** Called on the main thread by RequestCreator.into(ImageView, Callback). */
    void into(ImageView target, Uri uri, String key, RequestCreator.Callback callback) {
        if (uri == null) {
            wantedKeys.remove(target);
            target.setImageDrawable(null);
            return;
        }
        // An older download for this view is not cancelled, only ignored when it arrives, whereas
        // Picasso cancels a target's previous request.
        wantedKeys.put(target, key);
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            target.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        target.setImageDrawable(null);
        download(uri, key, target, callback);
    }

    /** Fetches and decodes off the main thread, then posts the result to the main Looper. */
    private void download(Uri uri, final String key, final ImageView target, final RequestCreator.Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(uri.toString()).build();
        } catch (IllegalArgumentException e) {
            deliver(key, null, target, callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(key, null, target, callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    if (response.isSuccessful()) {
                        byte[] bytes = response.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    if (bitmap == null) {
                        error = new IOException("Cannot load " + response.request().url() + ": HTTP " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                deliver(key, bitmap, target, callback, error);
            }
        });
    }

    private void deliver(final String key, final Bitmap bitmap, final ImageView target,
                         final RequestCreator.Callback callback, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null && !key.equals(wantedKeys.get(target))) {
                    return;
                }
                if (bitmap != null) {
                    if (target != null) {
                        target.setImageBitmap(bitmap);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
