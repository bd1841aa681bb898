// Stand-in for com.squareup.picasso.Utils (d.c.a.T).
package com.squareup.picasso;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    /** createKey: the memory-cache key of a request (no transformations exist here). */
    public static String createKey(Request request, StringBuilder builder) {
        builder.append(request.uri.toString()).append('\n');
        return builder.toString();
    }

    /** log */
    public static void log(String owner, String verb, String logId, String extras) {
        Log.d("Picasso", owner + " " + verb + " " + logId + " " + extras);
    }
}
