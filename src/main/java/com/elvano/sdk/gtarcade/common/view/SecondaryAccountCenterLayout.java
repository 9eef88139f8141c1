/*
 * Builds a vertical account-picker panel with four children stacked in this order: a logo, a
 * SecondaryAccountSelectLayout that shows the chosen account, a login button, and an "add account"
 * text link. When the button is pressed, the Account returned by
 * mAccountShowLayout.returnItemAccount() at that moment goes to the listener registered through
 * setOnConfirmListener. Without a listener the press does nothing. The link has no behaviour until
 * setOnAddAccountListener attaches one. setUsername and setImageDrawable pass straight through to
 * the account display.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.login.view.SecondaryAccountSelectLayout;

public class SecondaryAccountCenterLayout extends LinearLayout {


    public SecondaryAccountSelectLayout mAccountShowLayout;                 //显示用户名的布局

    public ButtonLayoutCommon mConfirmLayout;                           //按钮的布局

    public TextView mAddAccount;//添加账号

    /**
     * Null until setOnConfirmListener is called; the button handler checks for null, so confirming
     * without a listener is silently ignored.
     */
    private onConfirmListener mOnConfirmListener;

    public SecondaryAccountCenterLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        mAccountShowLayout = new SecondaryAccountSelectLayout(context);
        // Caps the account text shown in the selector at 50 characters.
        mAccountShowLayout.setMaxLenght(50);

        mConfirmLayout = new ButtonLayoutCommon(context, 30);
        mConfirmLayout.setBtnText(Tools.getString(context, "gta_login"));

        mConfirmLayout.setRegisterButtonListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mOnConfirmListener != null) {

                    // The selection is read when the button is clicked, not when the listener is
                    // set, so the account passed is whichever one is shown at the moment of the
                    // press.
                    mOnConfirmListener.onClick(mAccountShowLayout.returnItemAccount());
                }
            }
        });
        mAddAccount = createAddAccountLayout(context);

        // These params are used only for the add-account link, which is centred horizontally with
        // a 15dp gap above it; the other children keep their own params.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = LayoutUtils.dpToPx(context, 15);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        setOrientation(LinearLayout.VERTICAL);

        // The order of the addView calls fixes the vertical order: logo, account display, button,
        // then link.
        addView(createImageView(context));
        addView(mAccountShowLayout);
        addView(mConfirmLayout);
        addView(mAddAccount, params);
    }

    private ImageView createImageView(Context context) {

        // The logo size comes from integer resources in dp and is converted to pixels for the
        // layout params below.
        int width = Tools.getInteger(context, "logo_gta_width", "integer");
        int height = Tools.getInteger(context, "logo_gta_height", "integer");

        LayoutParams params = new LayoutParams(LayoutUtils.dpToPx(context, width), LayoutUtils.dpToPx(context, height));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = LayoutUtils.dpToPx(context, 15);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // In Sawa login mode a different logo drawable is loaded; otherwise the default logo is
        // used.
        if (Tools.isSawaLoginModel()){
            imageView.setImageDrawable(DrawableUtils.getDrawable(context,"yz_ic_gta_logo_sawa"));
        }else {
            imageView.setImageDrawable(DrawableUtils.getDrawable(context,"yz_ic_gta_logo"));
        }

        imageView.setLayoutParams(params);

        return imageView;
    }

    private TextView createAddAccountLayout(Context context) {
        TextView text = new CustomTextView(context);
        text.setTextColor(0xFFFF9933);
        text.setTextSize(15);
        text.getPaint().setFakeBoldText(true);
        text.setText(Tools.getString(context, "add_new_account"));

        // Padding of 3dp above and below makes the tappable area of the link slightly taller than
        // its text.
        text.setPadding(0,LayoutUtils.dpToPx(context, 3),0,LayoutUtils.dpToPx(context, 3));

        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER);
        return text;
    }


    /**
     * Base listener whose onClick does nothing; callers subclass it and override onClick to
     * receive the selected Account.
     */
    public static class onConfirmListener {

        public void onClick(Account account) {

        }
    }

    public void setUsername(String username) {

        mAccountShowLayout.setTextText(username);
    }

    public void setImageDrawable(Drawable drawable) {

        mAccountShowLayout.setImageDrawable(drawable);
    }

    public void setOnConfirmListener(onConfirmListener listener) {

        this.mOnConfirmListener = listener;
    }

    /**
     * Sets the click listener directly on the link, replacing any earlier one.
     */
    public void setOnAddAccountListener(OnClickListener listener) {
        mAddAccount.setOnClickListener(listener);
    }
}
