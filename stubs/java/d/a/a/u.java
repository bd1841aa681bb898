// Stand-in for AndroidVideoCache's StorageUtils (obfuscated d.a.a.u).
package d.a.a;

import android.content.Context;

import java.io.File;

public class u {
    /** The default cache folder. */
    public static File a(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }
}
