// Stand-in for AndroidVideoCache's StorageUtils.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class StorageUtils {
    /** The default cache folder. */
    public static File getIndividualCacheDirectory(Context context) {
        // Always the internal cache; AndroidVideoCache prefers external storage when mounted.
        return new File(context.getCacheDir(), "video-cache");
    }
}
