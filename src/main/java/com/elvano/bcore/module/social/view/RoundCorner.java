/*
 * Solid-colour rounded-rectangle drawable: one constructor scales the radius from the layout
 * width, the other takes a radius in pixels.
 */
package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.bcore.module.social.util.Tools;

public class RoundCorner extends GradientDrawable
{
    private static final int CORNER_8DP = 8;
    private static final int BASE_VALUE = 600;
	public RoundCorner(Context context, int color)
	{
		setColor(color);
		setShape(RECTANGLE);
		int width = Tools.getLayoutWidth(context);
		// Integer math: a width of 1080 gives 1080 * 8 / 600 = 14, since 14.4 is truncated.
		int cornerRadius = width * CORNER_8DP / BASE_VALUE;
		setCornerRadius(cornerRadius);
	}
	
	public RoundCorner(int color, int cornerRadius)
	{
		setColor(color);
		setShape(RECTANGLE);
		setCornerRadius(cornerRadius);
	}
}
