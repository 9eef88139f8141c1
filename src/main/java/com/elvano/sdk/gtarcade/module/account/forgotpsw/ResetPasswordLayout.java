/*
 * Builds the reset-password form: a panel centered in the parent holding a logo, two masked
 * password inputs and a confirm button stacked vertically. Clicking the button passes both inputs
 * to whichever BtnClickListener was registered last, so the owner reads and validates their text.
 */
package com.elvano.sdk.gtarcade.module.account.forgotpsw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.ButtonLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.InputLayoutCommon;

public class ResetPasswordLayout extends BaseLayout {
    private InputLayoutCommon mFirstInputLayout, mSecondInputLayout;
    private ButtonLayoutCommon btn;
    private BtnClickListener mBtnClickListener;
    public ResetPasswordLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Sets the label that BaseLayout uses as this page's close message.
        setCloseLoginMsg("重设密码页");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel has a fixed size of 330 by 310 dp, converted to pixels for the current screen
        // density, instead of wrapping its content.
        params.width = LayoutUtils.dpToPx(context, 330);
        params.height = LayoutUtils.dpToPx(context, 310);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(createLinearLayout(context), params);
    }

    private View createLinearLayout(Context context) {
        // Both password inputs are masked and capped at 20 characters, and only their hint text
        // tells them apart.
        mFirstInputLayout = new InputLayoutCommon(context, 25);
        mFirstInputLayout.setPassword(true);
        mFirstInputLayout.setMaxLenght(20);
        mFirstInputLayout.setHint(Tools.getString(context, "input_new_password"));

        mSecondInputLayout = new InputLayoutCommon(context, 12);
        mSecondInputLayout.setPassword(true);
        mSecondInputLayout.setMaxLenght(20);
        mSecondInputLayout.setHint(Tools.getString(context, "re_input_new_password"));

        btn = new ButtonLayoutCommon(context, 25);
        btn.setBtnText(Tools.getString(context, "confirm_set_password"));
        btn.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener registered does nothing, so clicks before
                // setBtnClickListener are ignored.
                if (mBtnClickListener != null) mBtnClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
            }
        });

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The logo's top margin comes from the "logo_view_top_margin" integer resource.
        ll.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        ll.addView(mFirstInputLayout);
        ll.addView(mSecondInputLayout);
        ll.addView(btn);
        return ll;
    }

    public void setBtnClickListener(BtnClickListener listener) {
        this.mBtnClickListener = listener;
    }

    public void setUsername(String name) {
        // Writes the given text into the first (new password) input.
        mFirstInputLayout.setEditText(name);
    }

    public ButtonLayoutCommon getBtn() {
        return btn;
    }

    /**
     * A plain class with an empty onClick, so callers override only onClick and an unmodified
     * instance ignores clicks.
     */
    public static class BtnClickListener {
        public void onClick(InputLayoutCommon mFirstInputLayout, InputLayoutCommon mSecondInputLayout) {

        }
    }
}
