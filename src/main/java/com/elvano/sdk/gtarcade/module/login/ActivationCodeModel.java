/*
 * Shows a code field for the login carried in the intent. The constructor resets the static flag
 * ACTIVATION_CODE_MODEL_EXIT to 0, and leaving by back sets it to 1 and reports a cancel.
 * onDestroy reads that flag together with Constants.EXIT_TYPE. When both are still 0, the screen
 * went away without back, so it reports the login as failed. The cancel button takes the back path
 * as well.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.InputLayoutCommon;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * The activation code a login needs before it finishes (extra "authInfo", the login's): a good
 * code finishes the login (LoginManager closes the screen), a wrong one is told.
 */
public class ActivationCodeModel extends BaseModel {

    public ActivationCodeModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // The flag is static and outlives the screen. Resetting it here keeps a 1 left by an
        // earlier visit from hiding an abnormal close of this one.
        Constants.ACTIVATION_CODE_MODEL_EXIT = 0;
        // Final so the click listener can capture it. It is passed on unchanged to the code
        // request.
        final AuthInfo authInfo = (AuthInfo) intent.getSerializableExtra("authInfo");
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("激活码页");
        layout.setMessage(Tools.getString(activity, "activation_code_desc"));
        final InputLayoutCommon code = new InputLayoutCommon(activity, 0);
        code.setHint(Tools.getString(activity, "activation_code_hint"));
        layout.addContent(code);
        layout.setButtons(Tools.getString(activity, "gta_cancel"), Tools.getString(activity, "gta_confirm"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the activity's back handling, so it ends the same way as the
                // back key.
                mSdkActivity.onBackPressed();
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored without a message. The code is sent
                // trimmed, so "  ab12 " goes out as "ab12".
                if (!TextUtils.isEmpty(code.getText().trim()) && !isClickTooQuick()) {
                    LoginManager.getInstance().activationCodeRequest(mSdkActivity, authInfo, code.getText().trim());
                }
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Set before the activity is destroyed, so that leaving by back is reported only as a
        // cancel and not also as a failure in onDestroy.
        Constants.ACTIVATION_CODE_MODEL_EXIT = 1;
        LoginManager.getInstance().loginCancel("激活码页");
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        // Both values must still be 0. A destroy that never passed through getBackModel while
        // EXIT_TYPE is 0 reports loginFailed. If either value is not 0, nothing extra is reported.
        if (Constants.ACTIVATION_CODE_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0) {
            GtaLog.debugLog("异常关闭了激活码页");
            LoginManager.getInstance().loginFailed("异常关闭 激活码页");
        }
        super.onDestroy();
    }
}
