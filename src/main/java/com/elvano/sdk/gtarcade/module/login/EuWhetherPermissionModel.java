/*
 * Shows a yes/no tip with the "eu_whether_permission_desc" text. Both answers finish this activity
 * and then hand this class's name to LoginManager as the page to return to. No leads to the
 * refusal hint and yes leads to the data-collection consent. Back goes to the cannot-service model
 * by class name.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * Whether the EU player under the age limit has a guardian's permission: yes goes on to the data
 * collection consent, no shows the refusal hint.
 */
public class EuWhetherPermissionModel extends BaseModel {
    /**
     * Must equal this class's qualified name, because the next screens return here with it.
     */
    private static final String MODEL = "com.elvano.sdk.gtarcade.module.login.EuWhetherPermissionModel";

    public EuWhetherPermissionModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("欧盟用户合规-监护人许可页");
        layout.setMessage(Tools.getString(activity, "eu_whether_permission_desc"));
        layout.setButtons(Tools.getString(activity, "gta_no"), Tools.getString(activity, "gta_yes"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                // Declining permission leads to the refusal hint, which can come back here.
                LoginManager.getInstance().refuesHint(mSdkActivity, MODEL);
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                // MODEL becomes the data-collection screen's back target.
                LoginManager.getInstance().dataCollectioon(mSdkActivity, MODEL);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Back returns to the cannot-service tip, the step that led here.
        return "com.elvano.sdk.gtarcade.module.login.EuCannotServiceModel";
    }
}
