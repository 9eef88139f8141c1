/*
 * Stand-in for androidx.core's ContextCompat (an AAR on Google's repository, which can't be had):
 * the permission check the code calls, asked of the context as the platform does.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
