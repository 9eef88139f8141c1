/*
 * Shows a centered 330x310dp form: a logo, an email input, a captcha input with a send-code text
 * on its right, and a next button. Clicks are not handled here. A send-code tap checks the email
 * with Tools.isAccountLegitimate, then passes both inputs to a SendCodeViewClickListener. The next
 * button passes both inputs to a BtnClickListener. Callers register these through the setters
 * after construction, because all views are built in the constructor.
 */
package com.elvano.sdk.gtarcade.module.account.forgotpsw;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.ButtonLayoutCommon;
import com.elvano.sdk.gtarcade.common.view.InputLayoutCommon;

public class ForgotpswLayout extends BaseLayout {
    private InputLayoutCommon mFirstInputLayout;
    private InputLayoutCommon mSecondInputLayout;
    private ButtonLayoutCommon mBtnLayout;

    public ForgotpswLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        // Passes a page label to the base layout's close handling.
        setCloseLoginMsg("忘记密码页");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = LayoutUtils.dpToPx(context, 330);
        layoutParams.height = LayoutUtils.dpToPx(context, 310);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        View v = createLinearLayout(context);
        addView(v, layoutParams);
    }

    private View createLinearLayout(final Context context) {

        mFirstInputLayout = new InputLayoutCommon(context, 25, "");
        mFirstInputLayout.setMaxLenght(50);
        mFirstInputLayout.setHint(Tools.getString(context, "gta_input_email"));
        mSecondInputLayout = new InputLayoutCommon(context, 12, "");
        mSecondInputLayout.addRightTextView(context, Tools.getString(context, "gta_forgot_send"));
        mSecondInputLayout.setMaxLenght(50);
        mSecondInputLayout.setHint(Tools.getString(context, "gta_bind_captcha"));
        // The key string is passed through to the input layout. The inner listener only runs the
        // email check, so an email that fails it never reaches the registered listener.
        mSecondInputLayout.setSendCodeViewClickListener(context, "captcha_time_forgot_account", new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mFirstInputLayout.getText();
                if (Tools.isAccountLegitimate(context, phone)) {
                    mSendCodeViewClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
                }
            }
        });

        mBtnLayout = new ButtonLayoutCommon(context, 25);
        mBtnLayout.setBtnText(Tools.getString(context, "gta_next"));
        mBtnLayout.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap on next does nothing.
                if (mBtnClickListener != null) {
                    mBtnClickListener.onClick(mFirstInputLayout, mSecondInputLayout);
                }

            }
        });

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // Children stack vertically in this order: the logo with a top margin read from an integer
        // resource, then email, captcha and the button.
        ll.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        ll.addView(mFirstInputLayout);
        ll.addView(mSecondInputLayout);
        ll.addView(mBtnLayout);
        return ll;

    }

    // 检验账号合法性接口
    public static class CheckAccountListener {
        public void onClick(InputLayoutCommon mFirstInputLayout) {
        }
    }

    private CheckAccountListener mCheckAccountListener;

    public void setCheckAccountListener(CheckAccountListener l) {
        mCheckAccountListener = l;
    }

    // 发送验证码接口
    public static class SendCodeViewClickListener {
        public void onClick(InputLayoutCommon mFirstInputLayout, InputLayoutCommon mSecondInputLayout) {
        }
    }

    private SendCodeViewClickListener mSendCodeViewClickListener;

    public void setSendCodeViewClickListener(SendCodeViewClickListener l) {
        mSendCodeViewClickListener = l;
    }

    private BtnClickListener mBtnClickListener;

    public void setBtnClickListener(BtnClickListener l) {
        mBtnClickListener = l;
    }

    /**
     * The listener types are concrete classes with empty methods, so a caller subclasses one and
     * overrides only onClick.
     */
    public static class BtnClickListener {
        public void onClick(InputLayoutCommon mFirstInputLayout, InputLayoutCommon mSecondInputLayout) {
        }
    }

    /**
     * Prefills the email field; it works any time after construction, since mFirstInputLayout is
     * built there.
     */
    public void setUsername(String name) {
        mFirstInputLayout.setEditText(name);
    }

    /**
     * Exposes the next button so callers can change its text or state directly.
     */
    public ButtonLayoutCommon getmBtnLayout() {
        return mBtnLayout;
    }

}
