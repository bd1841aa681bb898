// Stand-in for androidx.core.app.ActivityCompat.
package b.f.a;

import android.app.Activity;

public class b_2 {
    /** requestPermissions: the answer comes back to the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
