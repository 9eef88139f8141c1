/*
 * Static UI helpers for the social screens: hiding the soft keyboard, a dialog width derived from
 * the screen size, state-based drawables, and asking Android whether a permission rationale should
 * be shown. getLayoutWidth stores its result in a static field, so every caller shares the first
 * value computed.
 */
package com.elvano.bcore.module.social.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

public class Tools {
    /**
     * Cached layout width in pixels; zero means it has not been computed yet.
     */
    private static int sLayoutWidth;

    public static void hideKeyboard(Activity activity) {
        // Hides the keyboard using the decor view's window token; if the input method service is
        // unavailable, nothing happens.
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static int getLayoutWidth(Context context) {
        if (sLayoutWidth <= 0) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Five sixths of the shorter screen side, using integer math: a 1080x1920 display
            // gives 5*1080/6 = 900. It is computed from the first context passed in and reused
            // while it stays positive.
            sLayoutWidth = 5 * Math.min(dm.widthPixels, dm.heightPixels) / 6;
        }
        return sLayoutWidth;
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        return newSelector(normal, pressed, null, null);
    }

    private static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable selected) {
        StateListDrawable listDrawable = new StateListDrawable();
        if (focused != null) {
            listDrawable.addState(new int[] { android.R.attr.state_focused }, focused);
        }
        if (pressed != null) {
            listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        }
        if (selected != null) {
            listDrawable.addState(new int[] { android.R.attr.state_selected }, selected);
        }
        if (normal != null) {
            listDrawable.addState(new int[] {}, normal);
            listDrawable.addState(new int[] { android.R.attr.state_enabled }, normal);
        }
        return listDrawable;
    }

    public static boolean checkShow(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

}
