/*
 * Builds filled rectangle drawables with rounded corners for views. Each radii array holds an x,y
 * pair per corner in the order top-left, top-right, bottom-right, bottom-left. The constructors
 * that take a Context scale the radius from LayoutUtils.getLayoutWidth; the others take radii in
 * pixels.
 */
package com.mellerel.forgoogle.view.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.mellerel.forgoogle.util.LayoutUtils;

public class BottomRoundCorner extends GradientDrawable {
    public BottomRoundCorner(Context context,int color){
        setColor(color);
        setShape(RECTANGLE);
        int layoutWidth = LayoutUtils.getLayoutWidth(context);
        // The multiplication and division are done in int before converting to float, so a width
        // of 1080 gives 8640 / 600 = 14, not 14.4.
        float radius = layoutWidth * 8 / 600;
        setCornerRadii(new float[] { 0, 0, 0, 0,  radius, radius, radius, radius });
    }

    public BottomRoundCorner(Context context,int color,int colorStroke){
        setColor(color);
        setShape(RECTANGLE);
        int layoutWidth = LayoutUtils.getLayoutWidth(context);
        float radius = layoutWidth * 8 / 600;
        setCornerRadii(new float[] { 0, 0, 0, 0,  radius, radius, radius, radius});
        // Adds a 1-pixel outline in colorStroke around the shape.
        setStroke(1, colorStroke);
    }

    /**
     * Each argument is used for both the x and the y radius of its corner.
     */
    public BottomRoundCorner(int color, int leftTopRadius, int rightTopRadius, int rightBottomRadius, int leftBottomRadius){
        setColor(color);
        setShape(RECTANGLE);
        setCornerRadii(new float[] { leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius,
                rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius });
    }

    public BottomRoundCorner(Context context,int color, boolean bottomLeftOnly) {
        setColor(color);
        setShape(RECTANGLE);
        int layoutWidth = LayoutUtils.getLayoutWidth(context);
        int radius = layoutWidth * 8 / 600;
        // When true, only the bottom-left corner is rounded; when false, only the bottom-right
        // corner is rounded.
        setCornerRadii(new float[] { 0, 0, 0, 0, bottomLeftOnly ? 0 : radius, bottomLeftOnly ? 0 : radius, bottomLeftOnly ? radius : 0, bottomLeftOnly ? radius : 0 });
    }

    public BottomRoundCorner(int color, int radius) {
        setColor(color);
        setShape(RECTANGLE);
        setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }
}
