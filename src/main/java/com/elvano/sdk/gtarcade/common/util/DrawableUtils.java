package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The app's drawables by name, and text colours that follow a control's state.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The drawable resource of the name, or null when the app has none.
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    /**
     * The normal colour, and the other one while pressed or disabled.
     */
    public static ColorStateList newColorSelector(int normal, int pressed) {
        return new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}},
                new int[] {pressed, pressed, normal});
    }
}
