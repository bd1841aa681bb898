// Stand-in for com.squareup.picasso.Utils (d.c.a.T).
package d.c.a;

import android.util.Log;

public final class T {
    private T() {
    }

    /** createKey: the memory-cache key of a request (no transformations exist here). */
    public static String a(K request, StringBuilder builder) {
        builder.append(request.uri.toString()).append('\n');
        return builder.toString();
    }

    /** log */
    public static void a(String owner, String verb, String logId, String extras) {
        Log.d("Picasso", owner + " " + verb + " " + logId + " " + extras);
    }
}
