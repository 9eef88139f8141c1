package com.elvano.bcore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The hook sits in the system services' binders, which the app's managers call; Robolectric's
 * managers answer without them, so the test calls the hooked binders as the managers do.
 */
@RunWith(RobolectricTestRunner.class)
public class HookUtilsTest {

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void macAddressAndInstalledPackagesStayHiddenUntilTheUserAgrees() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HookUtils.initHook(context);
        Object wifiService = field(WifiManager.class, context.getSystemService(Context.WIFI_SERVICE), "mService");
        Object packageService = field(Class.forName("android.app.ActivityThread"), null, "sPackageManager");

        WifiInfo hidden = (WifiInfo) wifiService.getClass().getMethod("getConnectionInfo", String.class, String.class)
                .invoke(wifiService, context.getPackageName(), null);
        assertEquals("00:00:00:00:00:00", hidden.getMacAddress());
        assertNull(packageService.getClass().getMethod("getInstalledPackages", long.class, int.class)
                .invoke(packageService, 0L, 0));

        HookUtils.setUserAgree(true);
        // now the call reaches the real Wi-Fi service, which has no connection here
        assertNull(wifiService.getClass().getMethod("getConnectionInfo", String.class, String.class)
                .invoke(wifiService, context.getPackageName(), null));
    }
}
