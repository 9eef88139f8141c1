/*
 * Shows the refusal tip with exit and back buttons. The back target comes from "go_to_page". A
 * stored preference decides whether exiting also cancels the login. The flag is read once when the
 * screen is built and captured by the exit listener.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * The EU refusal: without the consent the game can't be played. Back returns to "go_to_page",
 * the step refused; leaving cancels the login (a flow the game started ends without a word).
 */
public class EuRefuseHintModel extends BaseModel {
    private final String mGoToPage;

    public EuRefuseHintModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mGoToPage = intent.getStringExtra("go_to_page");
        // Read under the "gta_eu_data" preferences. It stays fixed for this screen's life even if
        // the stored value later changes.
        final boolean isGameCalled = PreferenceTools.getBoolean(activity, "gta_eu_data", "is_game_called");
        TipsLayout layout = new TipsLayout(activity);
        layout.setCloseLoginMsg("欧盟用户合规-拒绝提示页");
        layout.setMessage(Tools.getString(activity, "eu_refuse_hint_desc"));
        layout.setButtons(Tools.getString(activity, "gta_exit"), Tools.getString(activity, "gta_back"));
        layout.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
                // Cancels the login only when the game did not start the flow. A game-started flow
                // just closes.
                if (!isGameCalled) {
                    LoginManager.getInstance().loginCancel("欧盟用户合规-拒绝提示页");
                }
            }
        });
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's back handling instead of finishing directly, the same path
                // as the system back key.
                mSdkActivity.onBackPressed();
            }
        });
        mSdkActivity.setContentView(layout);
    }

    @Override
    protected String getBackModel() {
        // Null when the extra was not given.
        return mGoToPage;
    }
}
