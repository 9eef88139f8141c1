/*
 * Builds filled rounded-rectangle drawables. The two-argument constructor sets the fill, shape and
 * radius, and the other constructors delegate to it, either deriving the radius from the display
 * width or adding a border.
 */
package com.elvano.sdk.gtarcade.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 圆角背景
 */
public class RoundCorner extends GradientDrawable {

    /**
     * The radius is 8/600 of the layout's width, as BottomRoundCorner's.
     */
    public RoundCorner(Context context, int color) {
        // Multiplying before dividing keeps integer precision: a 1080-pixel display gives 1080 * 8
        // / 600 = 14 pixels, while computing 8 / 600 first would give 0.
        this(color, LayoutUtils.getLayoutWidth(context) * 8 / 600);
    }

    public RoundCorner(int color, int radius) {
        setColor(color);
        setShape(RECTANGLE);
        setCornerRadius(radius);
    }

    // 圆角以及边框
    public RoundCorner(int color, int radius, int strokeWidth, int strokeColor) {
        this(color, radius);
        setStroke(strokeWidth, strokeColor);
    }
}
