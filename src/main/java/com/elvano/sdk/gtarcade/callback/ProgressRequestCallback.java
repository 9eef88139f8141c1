/*
 * Wraps an HTTP request with a loading dialog. onStart shows a non-cancelable dialog when loading
 * is enabled and the context is a live Activity, and success, failure and cancel all dismiss it.
 * On failure it also reports socket timeouts for the third-party login type and shows a
 * network-error toast.
 */
package com.elvano.sdk.gtarcade.callback;

import android.app.Activity;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.sdk.gtarcade.common.LoadingDialog;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

public class ProgressRequestCallback<T extends BaseResponse> extends
		RequestCallBack<T> {

	/**
	 * Defaults to true; only the boolean-taking constructors turn the dialog and failure toast
	 * off.
	 */
	private boolean isShowLoading = true;
	private LoadingDialog mDialog;
	/**
	 * YZ渠道的请求事件类型
	 */
	private String mType;
	private Context mContext;
	/**
	 * 加載中文字
	 */
	private String mLoaddingText;

	/**
	 * 可自定义loading显示文字
	 */
	public ProgressRequestCallback(Context context, String loadingText) {
		mContext = context;
		mLoaddingText = loadingText;
	}

	/**
	 * 是否需要显示loading({@link ProgressRequestCallback#ProgressRequestCallback(Context,String)}
	 * 
	 * @param isShowLoading
	 */
	public ProgressRequestCallback(Context context, String loadingText,
			Boolean isShowLoading) {
		mContext = context;
		mLoaddingText = loadingText;
		this.isShowLoading = isShowLoading;
	}

	public ProgressRequestCallback(Context context, OtherLoginType type) {
		// Uses the "gta_loading" string resource as the dialog text.
		this(context, type, Tools.getString(context, "gta_loading"));
	}

	public ProgressRequestCallback(Context context, OtherLoginType type,
			String loadText) {
		this(context, loadText);
		// The login type becomes the channel name passed to Tools.sendTimeout; mType stays null if
		// the callback is not built with a type.
		switch (type) {
		case FACEBOOK:
			mType = "facebook";
			break;
		case GOOGLE:
			mType = "googlenew";
			break;
		case TWITTER:
			mType = "twitter";
			break;
		default:
			break;
		}
	}

	public ProgressRequestCallback(Context context, boolean isShowLoading) {
		this(context, Tools.getString(context, "gta_loading"));
		this.isShowLoading = isShowLoading;
	}

	public ProgressRequestCallback(Context context) {
		this(context, Tools.getString(context, "gta_loading"));
	}

	public enum OtherLoginType {
		FACEBOOK, GOOGLE, TWITTER
	}

	

	@Override
	public void onStart() {
		if (isShowLoading) {
			showDialog();
		}
	}

	@Override
	public void onCancelled() {
		dissmissDialog();
	}

	@Override
	public void onFailure(HttpException ex, String msg) {
		// 为了上报网络超时等问题
		ex.printStackTrace();
		String error = ex.getMessage();
		// Timeouts are found by substring in the message, and only callbacks built with a login
		// type report them.
		if (error != null && error.contains("java.net.SocketTimeoutException")) {
			if (mType != null) {
				Tools.sendTimeout(mContext, mType);
			}
		}

		GtaLog.e("http error:" + ex.getMessage());
		// Silent callbacks (isShowLoading false) only log the failure and show no toast.
		if (mContext != null && isShowLoading) {
			ToastUtils.show(mContext, Tools.getString(mContext,
					"gta_network_error"));
		}

		dissmissDialog();
	}

	@Override
	public void onSuccess(T t) {
		if (t != null) {
			GtaLog.d(t.toString());
		}

		dissmissDialog();
	}

	/**
	 * 弹出dialog
	 */
	private void showDialog() {
		// Only an Activity context can host the dialog; other contexts run without one.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				// 对话框未显示时才重新创建
				if (mDialog == null || !mDialog.isShowing()) {
					// A new dialog is built only when none is showing, so repeated onStart calls
					// do not stack dialogs.
					mDialog = new LoadingDialog((Activity) mContext);
					mDialog.setCancelable(false);// 按下返回键，不会把对话框dissmiss
					// 设置加载框文字
					mDialog.setText(mLoaddingText);
				}
			}
			if(!((Activity)mContext).isFinishing()){
				mDialog.show();
			}
		}
	}

	/**
	 * dissmiss dialog
	 */
	protected void dissmissDialog() {
		if (mContext instanceof Activity) {
			// Dismiss is skipped once the activity is finishing, and when no dialog was ever
			// shown.
			if (!((Activity) mContext).isFinishing() && mDialog != null
					&& mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

}
