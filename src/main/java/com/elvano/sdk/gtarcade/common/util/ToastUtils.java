/*
 * Shows a short toast from any thread by posting it to the main looper; a null context or empty
 * text returns before anything is posted.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast on the main thread; an empty text shows nothing.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread, with the application context rather than the
                // caller's.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
