/*
 * Builds a centred column of a white message, a country field and a continue button on top of the
 * base screen. The caller sets and reads the field's hint and text, wires the field's arrow and
 * the button, and turns clicks on or off. The protected constructor takes the message's string key
 * and the close-login message, so a subclass reuses the whole screen with other text, as the
 * birth-date screen does with the same field.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.ButtonLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.EuSelectLayout;

/**
 * The EU region screen: what to choose, the chosen country (its arrow opens the list) and the
 * continue button.
 */
public class EuSelectRegionLayout extends BaseLayout {
    /**
     * Holds the chosen value as its text; the arrow's click is wired separately through
     * setImageViewListener.
     */
    private final EuSelectLayout mSelect;
    private final ButtonLayoutCommon mContinue;

    public EuSelectRegionLayout(Context context) {
        this(context, "eu_select_region_desc", "欧盟用户合规-选择地区页");
    }

    /**
     * messageKey is looked up with Tools.getString; closeLoginMsg is handed to the base layout
     * unchanged.
     */
    protected EuSelectRegionLayout(Context context, String messageKey, String closeLoginMsg) {
        super(context);
        setCloseLoginMsg(closeLoginMsg);
        TextView message = new CustomTextView(context);
        message.setText(Tools.getString(context, messageKey));
        message.setTextColor(0xffffffff);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        mSelect = new EuSelectLayout(context);
        mContinue = new ButtonLayoutCommon(context, 25);
        mContinue.setBtnText(Tools.getString(context, "gta_next"));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(message);
        content.addView(mSelect);
        content.addView(mContinue);
        // Full width less 24 dp on each side, centred both ways in the base layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        int margin = LayoutUtils.dpToPx(context, 24);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(content, params);
    }

    public void setCountayHint(String hint) {
        mSelect.setHint(hint);
    }

    public void setCountay(String country) {
        mSelect.setText(country);
    }

    public String getCountay() {
        return mSelect.getText();
    }

    /**
     * Whether continue and the field itself (not its arrow) take clicks.
     */
    public void setClickable(boolean continueClickable, boolean selectClickable) {
        // The button container and its first child are both toggled, so the child's own enabled
        // look follows the container's state.
        mContinue.setEnabled(continueClickable);
        mContinue.getChildAt(0).setEnabled(continueClickable);
        // Only the field's own clickable flag changes; the arrow's listener set through
        // setImageViewListener is left as it was.
        mSelect.setClickable(selectClickable);
    }

    public void setOnContinueListener(View.OnClickListener listener) {
        mContinue.setListener(listener);
    }

    public void setImageViewListener(View.OnClickListener listener) {
        mSelect.setImageViewListener(listener);
    }

    public void showHideArrow(boolean showArrow) {
        mSelect.showHideArrow(showArrow);
    }
}
