package com.elvano.sdk.gtarcade.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * Grey rounded background of the select fields.
 */
public class GrayRoundCorner extends GradientDrawable {

    /**
     * Light grey with a grey border and 4dp corners.
     */
    public GrayRoundCorner(Context context) {
        this(0xffe6e6e6, LayoutUtils.dpToPx(context, 4), LayoutUtils.dpToPx(context, 1), 0xffababab);
    }

    public GrayRoundCorner(int color, int radius, int strokeWidth, int strokeColor) {
        setColor(color);
        setShape(RECTANGLE);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }
}
