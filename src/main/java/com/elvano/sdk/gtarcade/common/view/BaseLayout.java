package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;

/**
 * The frame of the SDK's screens: a dimmed background with the title bar (back and close) at the
 * top; each screen adds its content.
 */
public class BaseLayout extends RelativeLayout {
    private final TitleLayoutCommon mTitle;

    public BaseLayout(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        mTitle = new TitleLayoutCommon(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((MarginLayoutParams) mTitle.getLayoutParams());
        params.addRule(ALIGN_PARENT_TOP);
        addView(mTitle, params);
    }

    public TitleLayoutCommon getTitle() {
        return mTitle;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mTitle.setOnCloseListener(listener);
    }

    public void setEnableBack(boolean enable) {
        mTitle.setEnableBack(enable);
    }

    public void setEnableClose(boolean enable) {
        mTitle.setEnableClose(enable);
    }

    /**
     * The message the game's login callback gets when the player closes this screen.
     */
    public void setCloseLoginMsg(String msg) {
        mTitle.setColseLoginMsg(msg);
    }

    /**
     * The logo, centred, the given dp below what is above it.
     */
    public View createLogoView(Context context, int topMargin) {
        ImageView logo = new ImageView(context);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setAdjustViewBounds(true);
        logo.setImageDrawable(DrawableUtils.getDrawable(context, "yz_ic_gta_logo"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutUtils.dpToPx(context, Tools.getInteger(context, "logo_gta_width", "integer")),
                LayoutUtils.dpToPx(context, Tools.getInteger(context, "logo_gta_height", "integer")));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = LayoutUtils.dpToPx(context, topMargin);
        logo.setLayoutParams(params);
        return logo;
    }
}
