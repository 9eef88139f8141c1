/*
 * Fills the tips card with the agreement message, a centred row of two underlined orange links and
 * the refuse and agree buttons. The link row is inserted between the message and the buttons
 * through addContent. The caller sets the two link listeners and the two button listeners, refuse
 * mapping to the left button and agree to the right.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CustomTextView;

/**
 * The user agreement screen: the request to agree, the links to the user agreement and the
 * privacy policy, and the refuse and agree buttons.
 */
public class UserAgreementLayout extends TipsLayout {
    private final TextView mUserAgreement;
    private final TextView mPrivacyPolicy;

    public UserAgreementLayout(Context context) {
        super(context);
        setCloseLoginMsg("用户协议页");
        setMessage(Tools.getString(context, "user_agreement_desc"));
        mUserAgreement = createLink(context, Tools.getString(context, "user_agreement"));
        mPrivacyPolicy = createLink(context, Tools.getString(context, "privacy_policy"));
        LinearLayout links = new LinearLayout(context);
        links.setGravity(Gravity.CENTER);
        links.addView(mUserAgreement);
        links.addView(mPrivacyPolicy);
        // addContent inserts the row above the buttons, not at the card's end.
        addContent(links);
        setButtons(Tools.getString(context, "gta_refuse"), Tools.getString(context, "gta_agree"));
    }

    private TextView createLink(Context context, String text) {
        TextView link = new CustomTextView(context);
        link.setText(text);
        link.setTextSize(14);
        link.setTextColor(0xffff7900);
        // ORs the underline flag into the existing paint flags rather than replacing them.
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        int padding = LayoutUtils.dpToPx(context, 10);
        // 10 dp on all sides enlarges the tap area and spaces the two links apart.
        link.setPadding(padding, padding, padding, padding);
        return link;
    }

    public void setOnRefuseButtonListener(View.OnClickListener listener) {
        setOnLeftListener(listener);
    }

    public void setOnAgreeButtonListener(View.OnClickListener listener) {
        setOnRightListener(listener);
    }

    public void setOnUserAgreementListener(View.OnClickListener listener) {
        mUserAgreement.setOnClickListener(listener);
    }

    public void setOnPrivacyPolicyListener(View.OnClickListener listener) {
        mPrivacyPolicy.setOnClickListener(listener);
    }
}
