/*
 * Shows the user agreement and privacy policy screen, with links to each document and buttons to
 * agree or refuse. The "show_back" extra sets isCallBack, which chooses who hears the result:
 * UiManager when it is true, the LoginManager login flow otherwise. Agreeing stores the consent
 * and the configured GDPR version in preferences, then goes on to the screen named by
 * "go_to_method". The static Constants.USER_AGREEMENT_MODEL_EXIT flag follows the same rule as on
 * the login screens: it is 0 while open, 1 on a handled exit, and checked in onDestroy.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.view.UserAgreementLayout;

public class UserAgreementModel extends BaseModel {
    private UserAgreementLayout mUserAgreementLayout;

    /**
     * True when the screen was opened through UiManager with "show_back". This switches every
     * outcome to UiManager's agree or refuse calls instead of the login flow.
     */
    private boolean isCallBack;
    private String  goToMethod;//同意后跳转: secondaryLoginUi, verifyUi, 其他为登录页
    private AgreementInfo infoUserAgreement;
    private AgreementInfo infoPrivacyPolicy;

    public UserAgreementModel(SdkActivity activity, Intent data) {
        this.mSdkActivity = activity;

        Constants.USER_AGREEMENT_MODEL_EXIT = 0;
        // Defaults to false, so the login-flow behaviour applies when the extra is missing.
        isCallBack = data.getBooleanExtra("show_back", false);
        goToMethod = data.getStringExtra("go_to_method");
        showContractData();
        mUserAgreementLayout = new UserAgreementLayout(activity);
        mUserAgreementLayout.getTitle().setIsUserAgreement(true);
        if (isCallBack){
            // In callback mode the title uses its agreement-callback variant instead of the plain
            // back button.
            mUserAgreementLayout.getTitle().setIsCallBack(false);
            mUserAgreementLayout.getTitle().setIsUserAgreementCallback(true);
        }
        mSdkActivity.setContentView(mUserAgreementLayout);

        mUserAgreementLayout.setOnRefuseButtonListener(mRefuseListener);
        mUserAgreementLayout.setOnAgreeButtonListener(mAgreeListener);
        mUserAgreementLayout.setOnUserAgreementListener(mUserAgreementListener);
        mUserAgreementLayout.setOnPrivacyPolicyListener(mPrivacyPolicyListener);
        GtaAnalysisUtils.getInstance().reportThird("Privacy","弹出隐私协议页面","2.1.1");
    }

    /**
     * Each document uses its URL from SdkConfig when one is configured. Otherwise it uses an HTML
     * file bundled in the app's assets, so both URLs are set before the layout is built.
     */
    private void showContractData() {
        infoUserAgreement = new AgreementInfo();
        infoPrivacyPolicy = new AgreementInfo();

        InitConfig initConfig = SdkConfig.getInstance().getGdprUrlTerms();
        if (initConfig != null) {
            infoUserAgreement.setUrl(initConfig.getValue());
        } else {
            infoUserAgreement.setUrl("file:///android_asset/user_agreement.html");
        }
        initConfig = SdkConfig.getInstance().getGdprUrlPrivacy();
        if (initConfig != null) {
            infoPrivacyPolicy.setUrl(initConfig.getValue());
        } else {
            infoPrivacyPolicy.setUrl("file:///android_asset/privacy_policy.html");
        }
    }

    @Override
    protected String getBackModel() {
        // The flag is set first so that onDestroy does not report the same close again.
        Constants.USER_AGREEMENT_MODEL_EXIT = 1;
        if (isCallBack){
            UiManager.getInstance().noAgreeUserAgreement();
        }else {
            LoginManager.getInstance().loginCancel(231, "用户协议页");
        }
        return super.getBackModel();
    }

    private View.OnClickListener mRefuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before finish, for the same reason as in back handling.
            Constants.USER_AGREEMENT_MODEL_EXIT = 1;
            mSdkActivity.finish();
            if (isCallBack){
                GtaAnalysisUtils.getInstance().reportSecond("PrivacyControl","隐私操作","4.1");
                GtaAnalysisUtils.getInstance().reportThird("Reject","用户主动关闭隐私协议页面","4.1.1");
                UiManager.getInstance().noAgreeUserAgreement();
            }else {
                LoginManager.getInstance().loginCancel(231, "用户协议页,点击不同意");
            }
        }
    };

    private View.OnClickListener mAgreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Constants.USER_AGREEMENT_MODEL_EXIT = 1;
            mSdkActivity.finish();
            // Consent is saved on every agree. The version is written only when the config
            // supplies one, so a missing version leaves any previously stored value in place.
            PreferenceTools.createSaveBoolean(mSdkActivity, "gta_agreement_data", "agree_gta_agreement",true);
            InitConfig initConfig = SdkConfig.getInstance().getGdprVersion();
            if (initConfig!=null){
                PreferenceTools.createSaveString(mSdkActivity, "gta_agreement_data", "gta_agreement_version_code",initConfig.getValue());
                GtaLog.i("存储的gdpr协议版本号："+initConfig.getValue());
            }
            GtaAnalysisUtils.getInstance().reportThird("AllAgreeAgreement","点击全部同意","2.1.4");
            if (isCallBack){
                UiManager.getInstance().agreeUserAgreement();
            }else {
                // In login mode "secondaryLoginUi" and "verifyUi" pick those LoginManager entries,
                // and any other value, including null, opens the login screen.
                if (!TextUtils.isEmpty(goToMethod) && "secondaryLoginUi".equals(goToMethod)) {
                    LoginManager.getInstance().secondaryLoginUi(mSdkActivity);
                } else if (!TextUtils.isEmpty(goToMethod) && "verifyUi".equals(goToMethod)) {
                    LoginManager.getInstance().verifyLogin(mSdkActivity);
                } else {
                    LoginManager.getInstance().loginUi(mSdkActivity);
                }
            }
        }
    };

    private View.OnClickListener mUserAgreementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (infoUserAgreement != null) {
                GtaAnalysisUtils.getInstance().reportThird("UserAgreement","点击并查看用户协议","2.1.2");
                GtaLog.debugLog("用户协议加载的url =  "+infoUserAgreement.getUrl());
                UiManager.getInstance().loadWeb(mSdkActivity, infoUserAgreement.getUrl());
            } else {
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity,"gta_network_error"));
            }
        }
    };

    private View.OnClickListener mPrivacyPolicyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (infoPrivacyPolicy != null) {
                GtaAnalysisUtils.getInstance().reportThird("OpenPrivacyPolicy","点击并查看隐私协议","2.1.3");
                GtaLog.debugLog("隐私政策加载的url =  "+infoPrivacyPolicy.getUrl());
                UiManager.getInstance().loadWeb(mSdkActivity, infoPrivacyPolicy.getUrl());
            } else {
                ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity,"gta_network_error"));
            }
        }
    };
    @Override
    public void onDestroy() {
        // An unhandled close counts as a refusal in callback mode. In login mode it is reported as
        // a login failure with code 232.
        if (Constants.USER_AGREEMENT_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0){
            if (isCallBack){
                UiManager.getInstance().noAgreeUserAgreement();
            }else {
                GtaLog.debugLog("异常关闭了用户协议界面");
                LoginManager.getInstance().loginFailed(232, "异常关闭 用户协议页");
            }
        }
        super.onDestroy();
    }
}
