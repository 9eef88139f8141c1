/*
 * Builds the whole screen in the constructor and sets it as the activity's content at once. The
 * left button finishes the activity and opens the details with the same token and end time. The
 * right button asks LoginManager to restore. Going back reports a cancelled login before the base
 * class picks the way back.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * An account waiting for deletion (extras "restore_token", "end_time"): the day it goes, its
 * details page, and the restore, which logs the account in and closes the screen.
 */
public class AccountDeleteModel extends BaseModel {
    private final String mRestoreToken;
    private final String mEndTime;

    public AccountDeleteModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mRestoreToken = intent.getStringExtra("restore_token");
        mEndTime = intent.getStringExtra("end_time");
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("账号删除页");
        // The end time fills the placeholder of the description string. If the extra is missing it
        // arrives as null and is formatted as null.
        layout.setMessage(String.format(Tools.getString(activity, "account_delete_desc"), mEndTime));
        layout.setButtons(Tools.getString(activity, "account_delete_details"),
                Tools.getString(activity, "account_restore"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is finished before the details open. The login is not cancelled on
                // this path.
                mSdkActivity.finish();
                LoginManager.getInstance().accountDeleteDetails(mSdkActivity, mRestoreToken, mEndTime);
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in too quick a row are dropped, so a double tap sends one restore request,
                // not two.
                if (!isClickTooQuick()) {
                    LoginManager.getInstance().accountRestore(mSdkActivity, mRestoreToken);
                }
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Reports the cancel with this page's label before the base class decides where back
        // leads.
        LoginManager.getInstance().loginCancel("账号删除页");
        return super.getBackModel();
    }
}
