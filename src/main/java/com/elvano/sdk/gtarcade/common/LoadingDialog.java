/*
 * Builds, in code, an untitled dialog for the given activity. A vertical, centered box with 20dp
 * padding and a rounded 8dp-corner background holds a spinner above a white 14-size text. The text
 * stays empty until setText fills it.
 */
package com.elvano.sdk.gtarcade.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;

/**
 * The loading dialog shown while a request runs: a spinner and a text.
 */
public class LoadingDialog extends Dialog {
    private final TextView mTextView;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = LayoutUtils.dpToPx(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(new RoundCorner(0xcc030410, LayoutUtils.dpToPx(activity, 8)));
        layout.addView(new ProgressBar(activity));
        mTextView = new TextView(activity);
        mTextView.setTextColor(0xffffffff);
        mTextView.setTextSize(14);
        layout.addView(mTextView);
        setContentView(layout);
        // The window can be null for a dialog, so the background is set only when it exists.
        if (getWindow() != null) {
            // Clears the window's default background, so only the rounded box shows and no
            // rectangle appears around its corners.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
