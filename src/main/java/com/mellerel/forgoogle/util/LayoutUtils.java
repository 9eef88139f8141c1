package com.mellerel.forgoogle.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes of the pay plugin's screens, which scale with the layout width.
 */
public class LayoutUtils {

    /**
     * The width the screens lay out on: the screen's shorter side in pixels, so the same in
     * portrait and landscape.
     */
    public static int getLayoutWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
