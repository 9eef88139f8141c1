/*
 * Shows the final bind result and reports the outcome when the user closes it. The message comes
 * from key_bind_result_content and the success flag from key_bind_result_flag. Closing clears the
 * ModelManager queue, calls notifyLinkSuccess or notifyLinkFailure according to the flag, and
 * finishes the activity.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ModelManager;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.bind.view.GuestBindResultLayout;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;

public class GuestBindResultModel extends BaseModel {

	private GuestBindResultLayout mLayout;

	public GuestBindResultModel(final SdkActivity pActivity, Intent pIntent) {
		ModelManager.getInstance().pushModel("com.elvano.sdk.gtarcade.module.account.bind.GuestBindResultModel");
		mSdkActivity = pActivity;

		String title = pIntent.getStringExtra("key_bind_result_content");
		// Defaults to false, so a missing flag is reported as link failure on close. It is final
		// so the close listener can read it.
		final boolean result = pIntent.getBooleanExtra("key_bind_result_flag", false);
		mLayout = new GuestBindResultLayout(pActivity, title);
		mLayout.setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {
				// The queue is cleared before either notification is sent.
				ModelManager.getInstance().clearModelQueue(pActivity);
				if (result) {
					UpgradeManager.getInstance().notifyLinkSuccess();
				} else {
					UpgradeManager.getInstance().notifyLinkFailure(pActivity);
				}
				mSdkActivity.finish();
			}
		});
		mSdkActivity.setContentView(mLayout);
	}

	@Override
	protected String getBackModel() {
		return ModelManager.getInstance().getPreviousModel();
	}

	@Override
	public void onDestroy() {
		GtaLog.i("GuestBindResultModel:onDestroy");
		super.onDestroy();
	}

}
