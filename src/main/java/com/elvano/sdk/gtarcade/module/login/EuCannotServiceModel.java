/*
 * Shows a two-button tip with the "eu_cannot_service_desc" text. Each button finishes this
 * activity and then asks the LoginManager singleton for the next step. Left goes back to the
 * birth-date step and right goes on to the guardian-permission step. Back is routed by class name
 * to the birth-date model as well.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * An EU player under the age limit can't be served without a guardian's permission: back to the
 * birth date, or on to the guardian's permission.
 */
public class EuCannotServiceModel extends BaseModel {

    public EuCannotServiceModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        TipsLayout layout = new TipsLayout(activity);
        // The close message this tip reports when it is closed.
        layout.setCloseLoginMsg("欧盟用户合规-无法提供服务页");
        layout.setMessage(Tools.getString(activity, "eu_cannot_service_desc"));
        layout.setButtons(Tools.getString(activity, "gta_back"), Tools.getString(activity, "gta_next"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes before asking for the next step, so this tip is not left beneath the
                // step it hands off to.
                mSdkActivity.finish();
                LoginManager.getInstance().dateBirth(mSdkActivity);
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                LoginManager.getInstance().guardianPermission(mSdkActivity);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // A fully qualified class name held as a string, so the compiler does not catch a rename
        // or move of that class.
        return "com.elvano.sdk.gtarcade.module.login.EuDateBirthModel";
    }
}
