/*
 * Shows the server's login notice from the intent's Action as a one-button tip and sets it as the
 * activity's content. Confirming only finishes the activity and calls nothing else.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Action;
import com.elvano.sdk.gtarcade.module.login.view.TipsLayout;

/**
 * The bulletin the server shows after a login (extra "login_action"). The login is done: closing
 * tells the game nothing.
 */
public class BulletinModel extends BaseModel {

    public BulletinModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // The extra may be absent. The message then falls back to an empty string instead of
        // dereferencing null.
        Action action = (Action) intent.getSerializableExtra("login_action");
        TipsLayout layout = new TipsLayout(activity);
        // The title's callback and the back action are both switched off, so the confirm button is
        // left as the screen's way out.
        layout.getTitle().setIsCallBack(false);
        layout.setEnableBack(false);
        layout.setMessage(action == null ? "" : action.getNotice());
        layout.setButtons("", Tools.getString(activity, "gta_confirm"));
        layout.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes. No LoginManager call is made here.
                mSdkActivity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
