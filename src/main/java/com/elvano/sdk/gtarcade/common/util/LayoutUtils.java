/*
 * Stateless conversions that use the context's display metrics. dp and sp values go through
 * TypedValue.applyDimension and are rounded to the nearest pixel, while pixels convert back to dp
 * by dividing by the density.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sizes between dp, sp and pixels on the context's display.
 */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int pxToDp(Context context, int px) {
        // The float density makes this a float division that is rounded only at the end: 100 px at
        // density 3.0 gives 33.3, which rounds to 33 dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The display's width in pixels.
     */
    public static int getLayoutWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
