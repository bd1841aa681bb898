// Stand-in for androidx.core.app.ActivityCompat.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    /** The answer comes back to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API-level branch or argument checks, unlike AndroidX.
        activity.requestPermissions(permissions, requestCode);
    }
}
