/*
 * Shows the guest-bind agreement screen inside the shared SdkActivity and routes its three exits.
 * The constructor adds the screen to the ModelManager queue, sets
 * Constants.GUEST_BIND_AGREEMENT_MODEL_EXIT to 0 and wires the layout's close, refuse and agree
 * callbacks. Refuse and agree both set that flag to 1. Close clears the whole queue, reports link
 * failure and finishes the activity. Refuse goes back to the first page, and agree finishes the
 * activity and then calls UpgradeManager.bindConfirmAgain.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ModelManager;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.account.bind.view.GuestBindAgreementLayout;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;

public class GuestBindAgreementModel extends BaseModel {

	private GuestBindAgreementLayout mUserAgreementLayout;

	private View.OnClickListener mRefuseListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_AGREEMENT_MODEL_EXIT = 1;
			// Link failure is reported only when at most one model is queued. With more screens
			// queued, refusing only calls returnFirstPage.
			if (ModelManager.getInstance().getModelQueueSize() <= 1) {
				UpgradeManager.getInstance().notifyLinkFailure(mSdkActivity);
			}
			ModelManager.getInstance().returnFirstPage(mSdkActivity);
		}
	};

	private View.OnClickListener mAgreeListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_AGREEMENT_MODEL_EXIT = 1;
			// finish() runs first, and bindConfirmAgain still receives this same activity
			// instance.
			mSdkActivity.finish();
			UpgradeManager.getInstance().bindConfirmAgain(mSdkActivity);
		}
	};

	public GuestBindAgreementModel(final SdkActivity pActivity, Intent pIntent) {
		ModelManager.getInstance().pushModel("com.elvano.sdk.gtarcade.module.account.bind.GuestBindAgreementModel");
		mSdkActivity = pActivity;
		Constants.GUEST_BIND_AGREEMENT_MODEL_EXIT = 0;
		mUserAgreementLayout = new GuestBindAgreementLayout(pActivity);
		mUserAgreementLayout.setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {
				ModelManager.getInstance().clearModelQueue(pActivity);
				UpgradeManager.getInstance().notifyLinkFailure(pActivity);
				mSdkActivity.finish();
			}
		});
		mUserAgreementLayout.getTitle().setIsUserAgreement(true);
		mSdkActivity.setContentView(mUserAgreementLayout);
		mUserAgreementLayout.setOnRefuseButtonListener(mRefuseListener);
		mUserAgreementLayout.setOnAgreeButtonListener(mAgreeListener);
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
