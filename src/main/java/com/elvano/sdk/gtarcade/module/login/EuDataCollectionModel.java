/*
 * Shows the data-collection consent as a two-button tip. The screen to return to on back comes
 * from the intent's "go_to_page". Each button finishes this activity before LoginManager opens the
 * next step. Refusing passes this class's name to the refusal hint so that its back can come here.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * The EU consent to the collection of the player's data: agreeing goes on to the user agreement,
 * refusing shows the refusal hint; back returns to "go_to_page".
 */
public class EuDataCollectionModel extends BaseModel {
    /**
     * Must equal this class's fully qualified name, because it is handed on as the page to return
     * to.
     */
    private static final String MODEL = "com.elvano.sdk.gtarcade.module.login.EuDataCollectionModel";
    private final String mGoToPage;

    public EuDataCollectionModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // Is null when the extra is missing, and getBackModel returns it unchanged.
        mGoToPage = intent.getStringExtra("go_to_page");
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("欧盟用户合规-数据收集页");
        layout.setMessage(Tools.getString(activity, "eu_data_collection_desc"));
        layout.setButtons(Tools.getString(activity, "gta_refuse"), Tools.getString(activity, "gta_agree"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                // MODEL tells the refusal hint which step was refused.
                LoginManager.getInstance().refuesHint(mSdkActivity, MODEL);
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                LoginManager.getInstance().euUserAgreement(mSdkActivity);
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Whatever the caller put in "go_to_page", including null.
        return mGoToPage;
    }
}
