/*
 * Builds the login-method screen: a vertical column that starts with the logo and gains one button
 * per addButton call, wrapped in a scroll view centred in the base layout. Buttons appear below
 * the logo in the order they are added, each with a 10 dp gap above it.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.LoginButtonCommon;

/**
 * The login screen: the logo and a button for each way to log in, one under the other.
 */
public class LoginLayout extends BaseLayout {
    private final LinearLayout mButtons;

    public LoginLayout(Context context) {
        super(context);
        setCloseLoginMsg("登录页");
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        // The logo is the first child, so every added button lands beneath it.
        mButtons.addView(createLogoView(context, Tools.getInteger(context, "logo_view_top_margin", "integer")));
        // The scroll view lets the column scroll when many buttons outgrow the screen.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mButtons);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(scroll, params);
    }

    /**
     * Adds a button with the icon (a drawable's name) and the text.
     */
    public void addButton(String icon, String text, View.OnClickListener listener) {
        LoginButtonCommon button = new LoginButtonCommon(getContext(), false);
        button.setLoginButtonIcon(icon);
        button.setLoginButtonText(text);
        button.setOnClickListener(listener);
        // Copies the width and height the button already carries, then adds the 10 dp top gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(button.getLayoutParams());
        params.topMargin = LayoutUtils.dpToPx(getContext(), 10);
        mButtons.addView(button, params);
    }
}
