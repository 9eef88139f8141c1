/*
 * Stand-in for AndroidX's androidx.core.app.ActivityCompat (Google's repository is out of reach):
 * only the members the app calls, each done by the platform call it wraps.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /** Whether the app should explain why it asks, as the activity tells. */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
