/*
 * Wraps a request with a modal loading dialog: onStart opens it, and cancel, failure and success
 * each close it through dismissDialog. A failure's message and a non-null reply are also logged.
 */
package com.elvano.sdk.refund.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.sdk.refund.base.BaseResponse;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.Tools;

/**
 * Shows a loading dialog over an activity while the request runs.
 */
public class ProgressRequestCallback<T extends BaseResponse> extends RequestCallBack<T> {

    private Context mContext;

    private ProgressDialog mDialog;

    public ProgressRequestCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onStart() {
        // Only an activity that is still running gets a dialog.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog = new ProgressDialog(mContext);
            // Not cancelable, so the back key can't close it; only the callbacks below do.
            mDialog.setCancelable(false);
            // Tools.getString gives "" when the resource is absent, which leaves a dialog without
            // text.
            mDialog.setMessage(Tools.getString(mContext, "refund_loading"));
            mDialog.show();
        }
    }

    @Override
    public void onCancelled() {
        dismissDialog();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        RefundLog.debugLog("http error:" + msg);
        dismissDialog();
    }

    @Override
    public void onSuccess(T t) {
        if (t != null) {
            RefundLog.debugLog(t.toString());
        }
        dismissDialog();
    }

    private void dismissDialog() {
        // mDialog stays null when onStart saw no running activity, and the isShowing check keeps a
        // second dismiss from acting.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
