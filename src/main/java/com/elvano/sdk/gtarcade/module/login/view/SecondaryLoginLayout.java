/*
 * Places a SecondaryAccountCenterLayout, 300 dp wide and centred, on the base screen and passes
 * each setter straight to it: the confirm and add-account listeners, the shown username and its
 * icon. The screen keeps no state of its own; picking and confirming happen inside the centre
 * layout.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.common.view.SecondaryAccountCenterLayout;

/**
 * The history-account screen: the logo, the stored accounts to pick from, login and "add
 * account".
 */
public class SecondaryLoginLayout extends BaseLayout {
    private final SecondaryAccountCenterLayout mCenter;

    public SecondaryLoginLayout(Context context) {
        super(context);
        setCloseLoginMsg("历史登录账号记录页");
        mCenter = new SecondaryAccountCenterLayout(context);
        // Fixed 300 dp width, with height following the centre layout's content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutUtils.dpToPx(context, 300),
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mCenter, params);
    }

    public void setOnConfirmListener(SecondaryAccountCenterLayout.onConfirmListener listener) {
        mCenter.setOnConfirmListener(listener);
    }

    public void setOnAddAccountListener(View.OnClickListener listener) {
        mCenter.setOnAddAccountListener(listener);
    }

    public void setUsername(String username) {
        mCenter.setUsername(username);
    }

    public void setImageDrawable(Drawable drawable) {
        mCenter.setImageDrawable(drawable);
    }
}
