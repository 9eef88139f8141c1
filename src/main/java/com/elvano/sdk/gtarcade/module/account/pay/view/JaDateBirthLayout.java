/*
 * Builds the birth-date screen: a centred 330 dp rounded panel holding a title, an EuSelectLayout
 * field and a continue button. The field's text is the screen's value: setData writes it, getData
 * reads it back, and setDataHint sets the hint shown while it is empty. The owner wires the clicks
 * through setSelectClickListener and setOnContinueListener.
 */
package com.elvano.sdk.gtarcade.module.account.pay.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.bg.RoundCorner;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.ButtonLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;
import com.elvano.sdk.gtarcade.common.view.EuSelectLayout;

/**
 * The Japanese payment compliance's birth-date screen: the birth-date field, which opens the date
 * picker, and the continue button. Back and close tell the compliance it was not set.
 */
public class JaDateBirthLayout extends BaseLayout {
    private EuSelectLayout mSelect;
    private ButtonLayoutCommon mButton;

    public JaDateBirthLayout(Context context) {
        super(context);
        getTitle().setIsCallBack(false);
        // The title's generic callback is switched off and its JaPay callback switched on. Both
        // are set before the screen takes any input.
        getTitle().setIsJaPayCallBack(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = LayoutUtils.dpToPx(context, 24);
        content.setPadding(padding, padding, padding, padding);
        content.setBackground(new RoundCorner(0xCC030410, 32));
        TextView title = new CustomTextView(context);
        title.setText("生年月日を入力してください");
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(16);
        content.addView(title);
        mSelect = new EuSelectLayout(context);
        content.addView(mSelect);
        mButton = new ButtonLayoutCommon(context, 20);
        mButton.setBtnText(Tools.getString(context, "gta_next"));
        content.addView(mButton);
        // The panel is a fixed 330 dp wide in every orientation, unlike the bind screens.
        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, 330), LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(content, params);
    }

    public void setDataHint(String hint) {
        mSelect.setHint(hint);
    }

    /**
     * The continue handler reads this text through getData, so the picker's choice has to be
     * written here.
     */
    public void setData(String data) {
        mSelect.setText(data);
    }

    public String getData() {
        return mSelect.getText();
    }

    public void setOnContinueListener(View.OnClickListener listener) {
        mButton.setListener(listener);
    }

    /**
     * The whole field opens the picker.
     */
    public void setSelectClickListener(View.OnClickListener listener) {
        mSelect.setOnClickListener(listener);
    }

    /**
     * Arrow visibility is handled entirely by the field.
     */
    public void showHideArrow(boolean showArrow) {
        mSelect.showHideArrow(showArrow);
    }
}
