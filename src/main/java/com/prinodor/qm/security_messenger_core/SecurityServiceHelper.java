/*
 * Locates the external security service. isSecurityServicePackageInstalled asks the package
 * manager whether one specific service component in the server package resolves.
 * createIntentToBindService builds the bind intent only when it does and otherwise returns null.
 */
package com.prinodor.qm.security_messenger_core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class SecurityServiceHelper {

    public static Intent createIntentToBindService(Context context) {
        Intent intent = null;
        if (isSecurityServicePackageInstalled(context))
            intent = createIntentForServiceInternal();
        return intent;
    }

    /**
     * The bind intent names an action plus a package instead of a component, so the system
     * resolves it to whichever service in that package declares the action.
     */
    static Intent createIntentForServiceInternal() {
        Intent intent = new Intent();
        intent.setAction("com.prinodor.qm.aidl.security");
        intent.setPackage("com.prinodor.qm.security_messenger_server");
        return intent;
    }

    public static boolean isSecurityServicePackageInstalled(Context context) {
        if (context == null)
            throw new NullPointerException("Must provide a valid Android context.");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.prinodor.qm.security_messenger_server", "com.prinodor.qm.security_messenger_server.service.FloatingButtonService"));
        return context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
