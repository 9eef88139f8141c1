/*
 * Shows why a guest bind check failed: the given text in red, inside the shared dark rounded box
 * centred on the screen. Close is always enabled, and back only when the caller passes true.
 * createTextBox is package-level so that GuestBindResultLayout can build the same box in another
 * colour.
 */
package com.elvano.sdk.gtarcade.module.account.bind.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;

/**
 * The guest bind's failed check: why the account cannot be bound. Close leaves it.
 */
public class GuestBindCheckFailLayout extends BaseLayout {
    public GuestBindCheckFailLayout(Context context, String text, boolean enableBack) {
        super(context);
        getTitle().setIsCallBack(false);
        setEnableBack(enableBack);
        setEnableClose(true);
        // The box already carries its own layout params from createTextBox, so addView needs none.
        addView(createTextBox(context, text, 0xFFFF5A5A));
    }

    /**
     * The text in the bind screens' dark box, in the colour, centred on the screen.
     */
    static TextView createTextBox(Context context, String text, int color) {
        TextView textView = new CustomTextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(14);
        int padding = LayoutUtils.dpToPx(context, 24);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(new RoundCorner(0xCC030410, 32));
        // The width follows screen orientation (482 or 345 dp), matching the other bind screens.
        // The height is fixed at 180 dp whatever the length of the text.
        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, Tools.screenOrientation() ? 482 : 345),
                LayoutUtils.dpToPx(context, 180));
        params.addRule(CENTER_IN_PARENT);
        // The params are set on the view itself, so a caller can add it without params and
        // CENTER_IN_PARENT still applies inside a BaseLayout.
        textView.setLayoutParams(params);
        return textView;
    }
}
