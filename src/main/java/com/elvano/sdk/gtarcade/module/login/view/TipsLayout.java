/*
 * Builds a 330 dp rounded card centred in the base layout, holding the logo, a message and a row
 * of two buttons. Subclasses set the message and button texts, wire the two listeners and insert
 * their own views with addContent, which keeps the button row last. No close-login message is set
 * here; subclasses such as the user agreement screen set their own.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.UserAgreementBottomBotton;

/**
 * A login step that tells the player something and asks: the logo, the message, what the step
 * adds below it, and two buttons (left: refuse, back; right: agree, go on).
 */
public class TipsLayout extends BaseLayout {
    private final LinearLayout mContent;
    private final TextView mMessage;
    private final UserAgreementBottomBotton mButtons;

    public TipsLayout(Context context) {
        super(context);
        // One width for the card and the button row, so the buttons span the card exactly.
        int width = LayoutUtils.dpToPx(context, 330);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackground(new RoundCorner(0xf2eeeeee, LayoutUtils.dpToPx(context, 8)));
        mContent.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        mMessage = new CustomTextView(context);
        mMessage.setTextColor(0xff1b1b1b);
        mMessage.setTextSize(14);
        mMessage.setGravity(Gravity.CENTER);
        int padding = LayoutUtils.dpToPx(context, 20);
        // 20 dp on top and at the sides, 10 dp below, so content added under the message sits
        // closer to it.
        mMessage.setPadding(padding, padding, padding, padding / 2);
        mContent.addView(mMessage);
        mButtons = new UserAgreementBottomBotton(context, width);
        // The button row is 48 dp tall and, added last here, starts as the last child.
        mContent.addView(mButtons, new LinearLayout.LayoutParams(width, LayoutUtils.dpToPx(context, 48)));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mContent, params);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * Adds a view under the message, above the buttons.
     */
    public void addContent(View view) {
        // Inserting at childCount - 1 puts the view just before the button row; with logo, message
        // and buttons the first call goes to index 2 and the next to index 3, so added views keep
        // their call order.
        mContent.addView(view, mContent.getChildCount() - 1);
    }

    public void setButtons(String left, String right) {
        mButtons.setLeftText(left);
        mButtons.setRightText(right);
    }

    public void setOnLeftListener(View.OnClickListener listener) {
        mButtons.setLeftButtonListener(listener);
    }

    public void setOnRightListener(View.OnClickListener listener) {
        mButtons.setRightButtonListener(listener);
    }
}
