/*
 * Shows the first guest-bind confirmation and starts the bind-agreement step when the user
 * confirms. The constructor reads the ModelManager queue size before pushing this screen and
 * passes size > 0 to the layout. Constants.GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT is set to 0 on
 * opening, and cancel or confirm set it to 1. Close clears the queue, reports failure and finishes
 * the activity. Cancel returns to the first page, and confirm finishes the activity and calls
 * UpgradeManager.bindAccountAgreement.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ModelManager;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.bind.view.GuestBindFirstConfirmLayout;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;


public class GuestBindFirstConfirmModel extends BaseModel {

	private GuestBindFirstConfirmLayout mGuestBindFirstConfirmLayout;

	private View.OnClickListener mCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT = 1;
			// Failure is reported only when this is the only queued screen.
			if (ModelManager.getInstance().getModelQueueSize() <= 1) {
				UpgradeManager.getInstance().notifyLinkFailure(mSdkActivity);
			}
			ModelManager.getInstance().returnFirstPage(mSdkActivity);
		}
	};
	

	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT = 1;
			mSdkActivity.finish();
			GtaLog.d("GuestBindFirstConfirmModel:bind confirm");
			UpgradeManager.getInstance().bindAccountAgreement(mSdkActivity);
		}
	};


	public GuestBindFirstConfirmModel(final SdkActivity pActivity, Intent pIntent) {
		// This must be read before pushModel. Opened as the first screen, the size is 0 and the
		// layout gets false. Opened after one queued screen, the size is 1 and the layout gets
		// true.
		int size = ModelManager.getInstance().getModelQueueSize();
		ModelManager.getInstance().pushModel("com.elvano.sdk.gtarcade.module.account.bind.GuestBindFirstConfirmModel");
		GtaLog.i("GuestBindFirstConfirmModel.size=" + size);
		mSdkActivity = pActivity;
		Constants.GUEST_BIND_FIRST_CONFIRM_MODEL_EXIT = 0;
		mGuestBindFirstConfirmLayout = new GuestBindFirstConfirmLayout(pActivity, size > 0 ? true : false);
		mSdkActivity.setContentView(mGuestBindFirstConfirmLayout);
		mGuestBindFirstConfirmLayout.setOnCancelButtonListener(mCancelListener);
		mGuestBindFirstConfirmLayout.setOnConfirmButtonListener(mConfirmListener);
		mGuestBindFirstConfirmLayout.setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {
				ModelManager.getInstance().clearModelQueue(pActivity);
				UpgradeManager.getInstance().notifyLinkFailure(pActivity);
				mSdkActivity.finish();
			}
		});
	}

	@Override
	protected String getBackModel() {
		return ModelManager.getInstance().getPreviousModel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
