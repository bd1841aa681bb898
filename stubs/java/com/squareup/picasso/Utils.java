// Stand-in for com.squareup.picasso.Utils.
package com.squareup.picasso;

import android.util.Log;

public final class Utils {
    private Utils() {
    }

    /** The memory-cache key of a request (no transformations exist here). */
    public static String createKey(Request request, StringBuilder builder) {
        builder.append(request.uri.toString()).append('\n');
        return builder.toString();
    }

    public static void log(String owner, String verb, String logId, String extras) {
        // Picasso pads columns; this stub joins with spaces.
        Log.d("Picasso", owner + " " + verb + " " + logId + " " + extras);
    }
}
