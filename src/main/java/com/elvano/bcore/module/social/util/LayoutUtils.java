/*
 * Converts dp to whole pixels with the screen density, rounding to nearest: 10 dp at density 1.5
 * gives 15.
 */
package com.elvano.bcore.module.social.util;

import android.content.Context;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
