/*
 * Runs the Japanese payment compliance flow. jaPayCompliance stores the callback and the URL, then
 * opens SdkActivity on the JaDateBirthModel screen. That screen later calls putDateRequest with
 * the chosen date, or settingFailed when the player leaves. Both take the callback out of
 * mCallback before calling it, so each stored callback is told at most once, and a new
 * jaPayCompliance call replaces any pending one.
 */
package com.elvano.sdk.gtarcade.module.account.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;

/**
 * The Japanese payment compliance: the player's birth date, chosen on the birth-date screen and
 * sent to the compliance server at the URL the game gives. The callback hears the server's answer,
 * or the failure when the player leaves the screen without one.
 */
public final class JaPayComplianceManager {
    /**
     * Created on the first getInstance call, which is synchronized.
     */
    private static JaPayComplianceManager sManager;
    private final GtarcadeHttp mHttpUtils = new GtarcadeHttp();
    /**
     * The pending caller. The first report sets it back to null.
     */
    private ComplianceCallback mCallback;
    /**
     * Set only by jaPayCompliance, so putDateRequest must come after that call.
     */
    private String mUrl;

    private JaPayComplianceManager() {
    }

    public static synchronized JaPayComplianceManager getInstance() {
        if (sManager == null) {
            sManager = new JaPayComplianceManager();
        }
        return sManager;
    }

    public void jaPayCompliance(Context context, ComplianceCallback callback, String url) {
        mCallback = callback;
        mUrl = url;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra(SdkActivity.MODEL_NAME, "com.elvano.sdk.gtarcade.module.account.pay.JaDateBirthModel");
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void settingFailed() {
        // Take, then clear. A later settingFailed or success finds null and reports nothing.
        ComplianceCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onFailed(-1, "birth date not set");
        }
    }

    /**
     * Sends the birth date (and its time in ms); the server's answer goes to the callback and
     * closes the screen, its refusal shows on it.
     */
    public void putDateRequest(final SdkActivity activity, int year, int month, int day, long millis) {
        // A new body for each request, filled from the session in preferences plus the date
        // fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(activity, "sessionId"));
        // Joined with no zero padding. For example, 1990, 4 and 5 give 1990-4-5. Whether month
        // counts from 1 depends on what the caller passes.
        params.addBodyParameter("birthday", year + "-" + month + "-" + day);
        params.addBodyParameter("birthday_time", String.valueOf(millis));
        Tools.completeRequest(params, PreferenceTools.getString(activity, "sessionKey"));
        // The progress callback gets only the activity here, and only onSuccess is overridden. A
        // transport failure therefore goes only to the base class, and the callback stays pending.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, mUrl, params,
                new ProgressRequestCallback<BaseResponse>(activity) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        super.onSuccess(response);
                        // On a refusal the desc is shown as a toast, and both the screen and the
                        // pending callback are kept, so the player can choose again.
                        if (!response.isSuccess()) {
                            ToastUtils.show(activity, response.getDesc());
                            return;
                        }
                        ComplianceCallback callback = mCallback;
                        mCallback = null;
                        // Set before finish, so the shared flag is already 1 when the screen goes
                        // away.
                        Constants.JA_DATE_BIRTH_EXIT = 1;
                        // The screen finishes before the callback runs, so the game hears the
                        // result with the screen already closing.
                        activity.finish();
                        if (callback != null) {
                            callback.onSuccess(response.getStatus(), response.getDesc());
                        }
                    }
                });
    }
}
