/*
 * Builds solid-colour rectangle GradientDrawable backgrounds whose corners are set through
 * setCornerRadii. The Context constructors scale one radius from LayoutUtils.getLayoutWidth and
 * round only bottom corners, while the int constructors take pixel radii directly.
 */
package com.elvano.sdk.gtarcade.common.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * 底部圆角背景
 *
 */
public class BottomRoundCorner extends GradientDrawable {

	public BottomRoundCorner(Context context, int color) {
		this.setColor(color);
		this.setShape(GradientDrawable.RECTANGLE);
		// Multiplying before dividing keeps 8/600 of the width, rounded down, instead of 8 / 600
		// truncating to 0; e.g. 1080 gives 8640 / 600 = 14.
		int size = LayoutUtils.getLayoutWidth(context) * 8 / 600;

		float[] outR = new float[] { 0, 0, 0, 0, size, size, size, size };
		this.setCornerRadii(outR);

	}

	// 底部的圆角 以及边框颜色
	public BottomRoundCorner(Context context, int color, int strokeColor) {
		this.setColor(color);// 背景颜色
		this.setShape(GradientDrawable.RECTANGLE);// 设置为矩形
		int size = LayoutUtils.getLayoutWidth(context) * 8 / 600;// 圆角大小
		float[] outR = new float[] { 0, 0, 0, 0, size, size, size, size };// 上下左右顺时针
		this.setCornerRadii(outR);// 设置圆角大小
		this.setStroke(1, strokeColor);
	}

	// 底部单侧的圆角（left为true时左下角，否则右下角）
	public BottomRoundCorner(Context context, int color, boolean left) {
		this.setColor(color);// 背景颜色
		this.setShape(GradientDrawable.RECTANGLE);// 设置为矩形
		int size = LayoutUtils.getLayoutWidth(context) * 8 / 600;// 圆角大小
		// Pairs run top-left, top-right, bottom-right, bottom-left; left=true fills only the last
		// pair, so only bottom-left is rounded, otherwise only bottom-right.
		float[] outR = new float[] { 0, 0, 0, 0, left ? 0 : size, left ? 0 : size, left ? size : 0, left ? size : 0 };
		this.setCornerRadii(outR);// 设置圆角大小

	}

	public BottomRoundCorner(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
		this.setColor(color);
		this.setShape(GradientDrawable.RECTANGLE);
		// Each argument serves as both x and y radius of its corner, unscaled.
		float[] outR = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
		this.setCornerRadii(outR);

	}

	public BottomRoundCorner(int color, int radius) {
		this.setColor(color);
		this.setShape(GradientDrawable.RECTANGLE);
		float[] outR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		this.setCornerRadii(outR);
	}

}
