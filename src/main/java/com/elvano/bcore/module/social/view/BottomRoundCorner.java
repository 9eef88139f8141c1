/*
 * Rectangle drawables with rounded bottom corners only. The radius comes from
 * Tools.getLayoutWidth, so it scales with the screen.
 */
package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.bcore.module.social.util.Tools;

public class BottomRoundCorner extends GradientDrawable {

    public BottomRoundCorner(Context context, int color) {
        setColor(color);
        setShape(RECTANGLE);
        // The radius is 8/600 of the layout width, so a 900 px layout gives 900*8/600 = 12 px. The
        // radii array runs top-left, top-right, bottom-right, bottom-left, with two values each.
        int round = Tools.getLayoutWidth(context) * 8 / 600;

        setCornerRadii(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, round, round, round, round });

    }

    public BottomRoundCorner(Context context, int color, int strokeColor) {
        setColor(color);
        setShape(RECTANGLE);
        int round = Tools.getLayoutWidth(context) * 8 / 600;

        setCornerRadii(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, round, round, round, round });
        setStroke(1, strokeColor);
    }

    public BottomRoundCorner(Context context, int color, boolean isLeft) {
        setColor(color);
        setShape(RECTANGLE);
        int round = Tools.getLayoutWidth(context) * 8 / 600;
        // When isLeft is true, only the bottom-left corner is rounded; when false, only the
        // bottom-right.
        setCornerRadii(new float[] { 0.0f, 0.0f, 0.0f, 0.0f, isLeft ? 0 : round,
                isLeft ? 0 : round,
                isLeft ? round : 0,
                isLeft ? round : 0 });

    }

}
