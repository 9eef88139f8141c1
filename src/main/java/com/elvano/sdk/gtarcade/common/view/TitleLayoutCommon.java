/*
 * Builds the title bar used by SDK screens: a back arrow at the start and a close button at the
 * end, each a 63dp square centred vertically in a RelativeLayout. By default, back sets
 * Constants.EXIT_TYPE to 1 and calls onBackPressed on the hosting Activity, unless
 * setOnBackPressed replaces that handler. Close reacts only when the context is an SdkActivity. It
 * notifies onCloseListener and sets EXIT_TYPE, then fires the login-cancel, privacy-close and
 * JaPay callbacks according to flags set earlier, and finishes the Activity. The flags are read at
 * click time, so setters take effect whenever they are called before the press.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.pay.JaPayComplianceManager;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;
import com.elvano.sdk.gtarcade.module.login.LoginManager;

import java.util.Locale;

public class TitleLayoutCommon extends RelativeLayout {

    /**
     * Back arrow; mDefaultBackPressed is its click listener until setOnBackPressed replaces it.
     */
    public ImageView mImageView;
    /**
     * SDK登录界面是否要回调，true，回调，false不回调
     */
    private boolean isCallBack = true;
    /**
     * When true, the close button cancels login through the loginCancel overload that takes code
     * 231.
     */
    private boolean isUserAgreement = false;
    private boolean isUserAgreementCallback = false;
    /**
     * When true, closing calls JaPayComplianceManager.settingFailed() before the Activity
     * finishes.
     */
    private boolean isJaPayCallBack = false;
    /**
     * SDK登录界面要回调给游戏的登录错误信息
     */
    private String colseLoginMsg = "";
    private final int ID_LINE = 5;

    public TitleLayoutCommon(Context context) {
        super(context);
        init(context);
    }
    /**
     * Called first on close, before any other callback; skipped when null.
     */
    public OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private void init(Context context) {

        mImageView = createImageView(context);
        mCloseView = createCloseView(context);
        addView(mImageView);
        addView(mCloseView);

        mImageView.setOnClickListener(mDefaultBackPressed);

        // LinearLayout params, so the bar spans the full width and wraps its height
        // inside a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin= LayoutUtils.dpToPx(context, 4);

        // On Android 9 (API 28) and later with a notch screen, the side margins grow to 27dp each;
        // otherwise they are 7dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Tools.isNotchScreen(context)){
            params.rightMargin = LayoutUtils.dpToPx(context,27);
            params.leftMargin = LayoutUtils.dpToPx(context,27);
        }else {
            params.leftMargin = LayoutUtils.dpToPx(context,7);
            params.rightMargin = LayoutUtils.dpToPx(context,7);
        }
        setLayoutParams(params);
    }

    private View.OnClickListener mDefaultBackPressed=new OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // The back handler reacts only when the context is an Activity; otherwise the click is
            // ignored.
            if (context instanceof Activity) {
                Constants.EXIT_TYPE = 1;
                ((Activity) context).onBackPressed();
            }
        }
    };

    private View mCloseView;
    //关闭按钮布局
    private View createCloseView(final Context context){
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // ALIGN_PARENT_END places the close button on the right in left-to-right layouts and on
        // the left in right-to-left layouts.
        params.addRule(ALIGN_PARENT_END);
        params.width = LayoutUtils.dpToPx(context,63);
        params.height =LayoutUtils.dpToPx(context,63);
        ImageView imageView= new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context,"yz_ic_close"));
        int padding = LayoutUtils.dpToPx(context ,15);
        imageView.setPadding(padding,padding,padding,padding);
        imageView.setCropToPadding(true);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the context is not an SdkActivity, the click does nothing, not even notify
                // onCloseListener.
                if (context instanceof SdkActivity) {
                    if (null != onCloseListener) {
                        onCloseListener.onClose();
                    }
                    Constants.EXIT_TYPE = 1;
                    // When the stored "is_game_called" flag is true, the login-cancel callback and
                    // the OverLogin report are skipped; the privacy and JaPay callbacks below
                    // still run.
                    if (!PreferenceTools.getBoolean(context, "gta_eu_data", "is_game_called")) {
                        if (isCallBack) {
                            // isUserAgreement chooses the cancel overload that carries code 231;
                            // otherwise only the message is passed.
                            if (isUserAgreement) {
                                LoginManager.getInstance().loginCancel(231,colseLoginMsg);
                            } else {
                                LoginManager.getInstance().loginCancel(colseLoginMsg);
                            }
                            GtaAnalysisUtils.getInstance().reportThird("OverLogin","用户关闭登录页","4.3.9",colseLoginMsg);
                        }
                    }
                    // Independent of isCallBack and of the preference check above, so it fires
                    // whenever this flag is set.
                    if (isUserAgreementCallback) {
                        GtaAnalysisUtils.getInstance().reportThird("ClosePrivacy","用户关闭隐私页","4.1.1",colseLoginMsg);
                        UiManager.getInstance().noAgreeUserAgreement();
                    }
                    if (isJaPayCallBack) {
                        JaPayComplianceManager.getInstance().settingFailed();
                    }
                    ((Activity)context).finish();
                }
            }
        });
        return imageView;
    }

    private ImageView createImageView(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        // ALIGN_PARENT_START mirrors the close button's placement, so back sits on the opposite
        // side.
        params.addRule(ALIGN_PARENT_START);
        params.width = LayoutUtils.dpToPx(context,63);
        params.height =LayoutUtils.dpToPx(context,63);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context,"yz_ic_back"));
        int padding = LayoutUtils.dpToPx(context ,15);
        imageView.setPadding(padding,padding,padding,padding);
        imageView.setCropToPadding(true);
        imageView.setLayoutParams(params);
        // 阿拉伯语下返回箭头镜像显示
        if ("ar".equals(Locale.getDefault().getLanguage())) {
            imageView.setRotation(180.0f);
        }
        return imageView;
    }
    /**
     * GONE removes the close button from layout entirely rather than leaving an empty space.
     */
    public void setEnableClose(boolean clickable){
        mCloseView.setVisibility(clickable?VISIBLE:GONE);
    }

    public void setEnableBack(boolean clickable){
        mImageView.setVisibility(clickable?VISIBLE:GONE);
    }

    /**
     * Replaces the default handler, so EXIT_TYPE is no longer set on back unless the new listener
     * sets it itself.
     */
    public void setOnBackPressed(OnClickListener listener){
        mImageView.setOnClickListener(listener);
    }
    /**
     * Passing false stops the close button from calling loginCancel and sending the OverLogin
     * report.
     */
    public void setIsCallBack(boolean isCallBack) {
        this.isCallBack = isCallBack;
    }
    /**
     * 关闭登录界面，是否回调用户关闭隐私协议页面
     * @param isUserAgreement 是否回调
     */
    public void setIsUserAgreement(boolean isUserAgreement) {
        this.isUserAgreement = isUserAgreement;
    }
    /**
     * 关闭时是否回调用户关闭隐私页
     */
    public void setIsUserAgreementCallback(boolean isCallBack) {
        this.isUserAgreementCallback = isCallBack;
    }

    public void setIsJaPayCallBack(boolean isCallBack) {
        this.isJaPayCallBack = isCallBack;
    }

    /**
     * 设置关闭时回调给游戏的msg
     * @param msg 字符串信息
     */
    public void setColseLoginMsg(String msg) {
        this.colseLoginMsg = msg;
    }
}
