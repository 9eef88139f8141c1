/*
 * Saves the payload string under key "payload" in the private "developerPayload" preferences, then
 * reads the billing client's declared mService field by reflection; any reflection failure is
 * printed and not rethrown.
 */
package com.mellerel.forgoogle.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class HookUtil {
    public static void doSetPayloadToBillingClient(Context context,Object billingClient, String payload) {
        SharedPreferences sp = context.getSharedPreferences("developerPayload", Context.MODE_PRIVATE);
        sp.edit().putString("payload", payload).apply();
        try {
            Field field = billingClient.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            field.get(billingClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
