/*
 * Shows the second bind confirmation, which also links to the bind privacy agreement, and routes
 * its exits. The constructor queues the screen in ModelManager, sets
 * Constants.GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT to 0 and reads the show_back extra to set up the
 * title. It then wires the close, cancel, confirm and agreement-link listeners. Cancel and confirm
 * set the flag to 1. Close always reports link failure, and cancel reports it only when this is
 * the sole queued screen. Confirm finishes the activity and starts UpgradeManager.BindOldAccount.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.ModelManager;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.bind.view.GuestBindConfirmAgainLayout;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;


public class GuestBindConfirmAgainModel extends BaseModel {

	private GuestBindConfirmAgainLayout mUserAgreementLayout;
	/**
	 * Read once in the constructor from the show_back extra, defaulting to false when the extra is
	 * missing. It only changes how the title's back and agreement callbacks are configured.
	 */
	private boolean isCallBack;

	private View.OnClickListener mCancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT = 1;
			// Link failure is reported only when at most one model is queued. Otherwise cancelling
			// only returns to the first page.
			if (ModelManager.getInstance().getModelQueueSize() <= 1) {
				UpgradeManager.getInstance().notifyLinkFailure(mSdkActivity);
			}
			ModelManager.getInstance().returnFirstPage(mSdkActivity);
		}
	};

	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View pV) {
			Constants.GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT = 1;
			// The activity finishes before BindOldAccount is called with the same instance.
			mSdkActivity.finish();
			GtaLog.d("GuestBindConfirmAgainModel:bind confirm");
			UpgradeManager.getInstance().BindOldAccount(mSdkActivity);

		}
	};
	private View.OnClickListener mAgreementClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View pV) {
			InitConfig privacyConfig = SdkConfig.getInstance().getBindRegisteredAccountPrivacy();
			String url = SdkManager.getInstance().getBindAccountPrivacyUrl(privacyConfig.getValue(), mSdkActivity);
			GtaLog.debugLog("绑定协议加载的url =  " + url);
			// An empty URL opens nothing. Otherwise the page is loaded with ?color=#000000
			// appended to the URL built from the configured privacy value.
			if (!url.isEmpty()) {
				UiManager.getInstance().loadWeb(mSdkActivity, url + "?color=#000000");
			}
		}
	};

	public GuestBindConfirmAgainModel(final SdkActivity pActivity, Intent pIntent) {
		ModelManager.getInstance().pushModel("com.elvano.sdk.gtarcade.module.account.bind.GuestBindConfirmAgainModel");
		mSdkActivity = pActivity;
		Constants.GUEST_BIND_SECOND_CONFIRM_MODEL_EXIT = 0;
		isCallBack = pIntent.getBooleanExtra("show_back", false);
		mUserAgreementLayout = new GuestBindConfirmAgainLayout(pActivity);
		mUserAgreementLayout.setOnCloseListener(new OnCloseListener() {

			@Override
			public void onClose() {
				ModelManager.getInstance().clearModelQueue(pActivity);
				UpgradeManager.getInstance().notifyLinkFailure(pActivity);
				mSdkActivity.finish();
			}
		});
		mUserAgreementLayout.getTitle().setIsUserAgreement(true);
		if (isCallBack) {
			mUserAgreementLayout.getTitle().setIsCallBack(false);
			mUserAgreementLayout.getTitle().setIsUserAgreementCallback(true);
		}
		mSdkActivity.setContentView(mUserAgreementLayout);
		mUserAgreementLayout.setOnCancelButtonListener(mCancelListener);
		mUserAgreementLayout.setOnConfirmButtonListener(mConfirmListener);
		mUserAgreementLayout.setOnUserAgreementListener(mAgreementClickedListener);
	}

	@Override
	protected String getBackModel() {
		return ModelManager.getInstance().getPreviousModel();
	}

	@Override
	public void onDestroy() {
		GtaLog.i("GuestBindConfirmAgainModel:onDestroy");
		super.onDestroy();
	}

}
