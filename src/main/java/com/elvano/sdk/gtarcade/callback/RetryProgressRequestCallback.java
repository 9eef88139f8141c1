/*
 * Handles a request callback that can retry once with another host. Like the plain progress
 * callback, it shows and dismisses a loading dialog. It also keeps the request's method, URL and
 * params. When a failure message contains SSLPeerUnverifiedException, it swaps the URL's host for
 * the matching entry in SdkConfig's host DNS list and resends through GtarcadeHttp with itself as
 * callback, so the retry's outcome comes back here. When no retry is made, it calls the onFailure2
 * hook, reports timeouts for the login type and shows a toast: "please wait" for HTTP 429 and a
 * network error otherwise.
 */
package com.elvano.sdk.gtarcade.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.common.LoadingDialog;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;

/**
 * 只用于重试需求
 * 
 */
public class RetryProgressRequestCallback<T extends BaseResponse> extends RequestCallBack<T> {

	private boolean isShowLoading = true;
	private LoadingDialog mDialog;
	private Context mContext;
	private String mLoaddingText;
	private HttpRequest.HttpMethod mMethod;
	private String mUrl;
	private RequestParams mParams;
	/**
	 * Because the same instance serves the retry, this is 1 by the second failure, and that
	 * failure falls through to normal handling.
	 */
	private int retrySum=0;// 目前只需求重试一次即可
	private String mType;

	/**
	 * Leaves method, URL and params null; with an empty mUrl no host matches, so this callback
	 * never retries.
	 */
	public RetryProgressRequestCallback(Context context, String loadingText) {
		mContext = context;
		mLoaddingText = loadingText;
	}

	public RetryProgressRequestCallback(Context context, String loadingText, boolean isShowLoading, HttpRequest.HttpMethod method, String url, RequestParams params) {
		mContext = context;
		mLoaddingText = loadingText;
		this.isShowLoading = isShowLoading;
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		retrySum=0;
	}


	public RetryProgressRequestCallback(Context context, String loadingText, HttpRequest.HttpMethod method, String url, RequestParams params) {
		mContext = context;
		mLoaddingText = loadingText;
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		retrySum=0;
	}

	public RetryProgressRequestCallback(Context context, OtherLoginType type, String loadText, HttpRequest.HttpMethod method, String url, RequestParams params) {
		this(context, loadText);
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		retrySum=0;
		// Also maps DMM and NAVER; an unmatched type only logs and leaves mType null, which turns
		// off timeout reporting.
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
		case DMM:
			mType = "dmm";
			break;
		case NAVER:
			mType = "naver";
			break;
		default:
			GtaLog.d("第三登录的type无匹配值");
			break;
		}
	}

	public RetryProgressRequestCallback(Context context, boolean isShowLoading, HttpRequest.HttpMethod method, String url, RequestParams params) {
		this(context, Tools.getString(context, "gta_loading"));
		this.isShowLoading = isShowLoading;
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		retrySum=0;
	}

	public RetryProgressRequestCallback(Context context, HttpRequest.HttpMethod method, String url, RequestParams params) {
		this(context, Tools.getString(context, "gta_loading"));
		this.mMethod = method;
		this.mUrl = url;
		this.mParams = params;
		retrySum=0;
	}

	public enum OtherLoginType {
		FACEBOOK, GOOGLE, TWITTER, DMM, NAVER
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
	public void onFailure(HttpException exception, String msg) {
		String error = exception.getMessage();
		int exceptionCode = exception.getExceptionCode();
		GtaLog.d("send onFailure error:" + error);
		// The dialog is dismissed before any retry is chosen.
		dissmissDialog();
		try {
			if (!TextUtils.isEmpty(error) && error.contains("javax.net.ssl.SSLPeerUnverifiedException")) {
				String urlDns = null;
				for (HttpHostDns hostDns : SdkConfig.getInstance().getHostDNS()) {
					GtaLog.d("send url:" + mUrl);
					GtaLog.d("send host:" + hostDns.getHost() + " ,dns:" + hostDns.getDns());
					if (!TextUtils.isEmpty(hostDns.getHost()) && !TextUtils.isEmpty(hostDns.getDns()) && !TextUtils.isEmpty(mUrl)
							&& mUrl.contains(hostDns.getHost())) {
						urlDns = mUrl.replaceFirst(hostDns.getHost(), hostDns.getDns());
						break;
					}
				}
				GtaLog.d("send dns retrySum = " + retrySum + " ,urlDns = " + urlDns);
				// Retries only with a rewritten URL and while retrySum is still 0.
				if (!TextUtils.isEmpty(urlDns) && retrySum<=0) {
					retrySum++;
					new GtarcadeHttp().sendRequest(mMethod, urlDns, mParams, this);
					// Returning skips onFailure2, the timeout report and the toast for this
					// attempt.
					return;
				}
				GtaLog.d("失败回调 onFailure2");
			} 
		} catch (Exception e) {
			// An exception while retrying is logged and then handled as a normal failure.
			GtaLog.i("重试请求异常 error:" + e.getLocalizedMessage());
		}
		// Called only when no retry was sent, so overriding it handles final failures.
		onFailure2(exception, msg);
		// 为了上报网络超时等问题
		exception.printStackTrace();

		if (!TextUtils.isEmpty(error) && error.contains("java.net.SocketTimeoutException")) {
			if (!TextUtils.isEmpty(mType)) {
				Tools.sendTimeout(mContext, mType);
			}
		}

		GtaLog.e("http error:" + exception.getMessage());
		
		// 需要显示，才弹出错误提示
		if (mContext != null && isShowLoading) {
			String toastLabel = "";
			// A 429 code or a "Too Many Requests" message shows "gta_please_wait"; every other
			// failure shows "gta_network_error".
			if((!TextUtils.isEmpty(error) && error.contains("Too Many Requests")) || exceptionCode == 429){
				toastLabel= Tools.getString(mContext, "gta_please_wait");
			}else{
				toastLabel = Tools.getString(mContext, "gta_network_error");
			}
			ToastUtils.show(mContext, toastLabel);
		}
	}

	/**
	 * Does nothing beyond logging by default; subclasses override it to react to the final
	 * failure.
	 */
	public void onFailure2(HttpException exception, String msg) {
		GtaLog.e("http onFailure2 error:" + exception.getMessage());
	}

	@Override
	public void onSuccess(T response) {
		if (response != null) {
			GtaLog.d(response.toString());
		}
		dissmissDialog();
	}

	/**
	 * 弹出dialog
	 */
	private void showDialog() {
		// Same rules as the plain callback: shown only for a live Activity, and rebuilt only if
		// not already showing.
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				// 对话框未显示时才重新创建
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = new LoadingDialog((Activity) mContext);
					mDialog.setCancelable(false);// 按下返回键，不会把对话框dissmiss
					// 设置加载框文字
					mDialog.setText(mLoaddingText);
				}
			}
			if (!((Activity) mContext).isFinishing()) {
				mDialog.show();
			}
		}
	}

	/**
	 * dissmiss dialog
	 */
	protected void dissmissDialog() {
		if (mContext instanceof Activity) {
			// Skips the dismiss when the activity is finishing or no dialog is showing.
			if (!((Activity) mContext).isFinishing() && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

}
