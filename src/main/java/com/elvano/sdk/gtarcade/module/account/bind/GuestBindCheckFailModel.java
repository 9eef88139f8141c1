/*
 * Shows a bind-check failure message, and closing it ends the bind flow. The text comes from the
 * intent extra key_bind_result_content and goes to the layout with a false flag. Closing clears
 * the ModelManager queue, reports link failure through UpgradeManager and finishes the activity.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ModelManager;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.bind.view.GuestBindCheckFailLayout;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;


public class GuestBindCheckFailModel extends BaseModel {

	private GuestBindCheckFailLayout mLayout;
	private String text;

	public GuestBindCheckFailModel(final SdkActivity context, Intent intent) {
		ModelManager.getInstance().getModelQueueSize();
		ModelManager.getInstance().pushModel("com.elvano.sdk.gtarcade.module.account.bind.GuestBindCheckFailModel");
		mSdkActivity = context;
		// getStringExtra returns null when the extra is missing, and that null is handed to the
		// layout unchanged.
		text = intent.getStringExtra("key_bind_result_content");
		mLayout = new GuestBindCheckFailLayout(mSdkActivity, text, false);
		mLayout.setOnCloseListener(new OnCloseListener() {
			@Override
			public void onClose() {
				ModelManager.getInstance().clearModelQueue(context);
				UpgradeManager.getInstance().notifyLinkFailure(context);
				mSdkActivity.finish();
			}
		});
		mSdkActivity.setContentView(mLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getBackModel() {
		return ModelManager.getInstance().getPreviousModel();
	}

}
