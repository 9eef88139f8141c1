/*
 * Builds a vertical container that holds one horizontal row: an empty spacer with weight, then two
 * styled buttons, so both buttons sit at the right end of the row. The constructor creates both
 * buttons before any setter can run, and each setter passes text, text colour or a click listener
 * to the left or right button.
 */
package com.elvano.bcore.module.social.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvano.bcore.module.social.util.LayoutUtils;

public class PerSDCardButton extends LinearLayout{

	private Button mLeftButton;
	private Button mRightButton;
	
	public PerSDCardButton(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		init(context);
	}
	
	/**
	 * The inner row is added without explicit params, so the vertical parent gives it full width
	 * and wrapped height, which leaves the spacer free width to fill.
	 */
	private void init(Context context){
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.topMargin = LayoutUtils.dpToPx(context, 10);
		// These params, with their 10dp top margin, belong to this widget itself and not to the
		// inner row.
		setLayoutParams(lp1);
		mLeftButton = createButton(context);
		mRightButton = createButton(context);
		View view = new View(context);
		// Zero size with weight 1 makes the spacer take all free width in the row.
		view.setLayoutParams(new LayoutParams(0, 0, 1));
		linearLayout.addView(view);
		linearLayout.addView(mLeftButton);
		linearLayout.addView(mRightButton);
		addView(linearLayout);
	}
	
	/**
	 * Each call returns a new button with orange text at 16sp (setTextSize defaults to scaled
	 * pixels), a white background, 4dp side padding and a 5dp left margin that separates it from
	 * the item before it.
	 */
	private Button createButton(Context context){
		final Button button = new Button(context);
		button.setTextColor(Color.rgb(255, 104, 21));
		button.setTextSize(16);
		button.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = LayoutUtils.dpToPx(context, 5);
		button.setGravity(android.view.Gravity.CENTER_VERTICAL);
		button.setPadding(LayoutUtils.dpToPx(context, 4), 0, LayoutUtils.dpToPx(context, 4), 0);
		button.setLayoutParams(lp);
		return button;
	}

	public void setLeftText(String leftText) {
		if(mLeftButton != null)
		{
			mLeftButton.setText(leftText);
		}
	}

	public void setLeftTextColor(int leftTextColor) {
		if(mLeftButton != null)
		{
			mLeftButton.setTextColor(leftTextColor);
		}
	}

	public void setRightText(String rightText) {
		if(mRightButton != null)
		{
			mRightButton.setText(rightText);
		}
	}

	public void setRightTextColor(int rightTextColor) {
		if(mRightButton != null)
		{
			mRightButton.setTextColor(rightTextColor);
		}
	}

	public void setLeftButtonListener(OnClickListener leftButtonListener) {
		if(mLeftButton != null)
		{
			mLeftButton.setOnClickListener(leftButtonListener);
		}
	}

	public void setRightButtonListener(OnClickListener rightButtonListener) {
		if(mRightButton != null)
		{
			mRightButton.setOnClickListener(rightButtonListener);
		}
	}

}
