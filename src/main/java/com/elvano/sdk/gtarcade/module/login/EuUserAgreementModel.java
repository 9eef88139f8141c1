/*
 * Shows the user agreement layout and wires four actions. Two links open web pages through
 * UiManager, using a URL from SdkConfig or a bundled asset. Refuse finishes and opens the refusal
 * hint with this class's name. Agree finishes and then chooses its next step from the
 * "is_game_called" preference read at construction. Back goes to the region-selection model by
 * class name.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.view.UserAgreementLayout;

/**
 * The last EU step: the user agreement and privacy policy. Agreeing ends the EU steps (the game's
 * callback hears it, or the login goes on to the login screen); refusing shows the refusal hint.
 */
public class EuUserAgreementModel extends BaseModel {
    /**
     * Passed to the refusal hint as the page to come back to, so it must match this class's
     * qualified name.
     */
    private static final String MODEL = "com.elvano.sdk.gtarcade.module.login.EuUserAgreementModel";

    public EuUserAgreementModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Captured once. The agree listener uses this value, not a fresh read.
        final boolean isGameCalled = PreferenceTools.getBoolean(activity, "gta_eu_data", "is_game_called");
        UserAgreementLayout layout = new UserAgreementLayout(activity);
        layout.setCloseLoginMsg("欧盟用户合规-用户协议页");
        layout.setOnUserAgreementListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a document does not finish this screen.
                UiManager.getInstance().loadWeb(mSdkActivity,
                        url(SdkConfig.getInstance().getGdprUrlTerms(), "user_agreement.html"));
            }
        });
        layout.setOnPrivacyPolicyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiManager.getInstance().loadWeb(mSdkActivity,
                        url(SdkConfig.getInstance().getGdprUrlPrivacy(), "privacy_policy.html"));
            }
        });
        layout.setOnRefuseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                LoginManager.getInstance().refuesHint(mSdkActivity, MODEL);
            }
        });
        layout.setOnAgreeButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                // When the game called, success is reported through euSelectSuccess. Otherwise the
                // login screen is shown next.
                if (isGameCalled) {
                    LoginManager.getInstance().euSelectSuccess();
                } else {
                    LoginManager.getInstance().loginUi(mSdkActivity);
                }
            }
        });
        mSdkActivity.setContentView(layout);
    }

    /**
     * The page the config names, else the copy in the app.
     */
    private static String url(InitConfig config, String asset) {
        return config != null ? config.getValue() : "file:///android_asset/" + asset;
    }

    @Override
    protected String getBackModel() {
        // A qualified class name as a string, so the compiler does not catch a rename or move of
        // that class.
        return "com.elvano.sdk.gtarcade.module.login.EuSelectRegionModel";
    }
}
