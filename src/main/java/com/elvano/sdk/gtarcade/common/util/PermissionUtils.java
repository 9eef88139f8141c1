package com.elvano.sdk.gtarcade.common.util;

import android.os.Build;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * Permission helpers for the SDK's screens.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True when the permission's explanation should be shown (the player refused it before and may
     * still be asked).
     */
    public static boolean checkShow(SdkActivity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
