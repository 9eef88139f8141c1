/*
 * Checks whether the signed-in account has an email bound, and asks the server to bind the
 * account's email. A lazily created singleton holds one GtarcadeHttp client. Both requests build
 * their body through sessionParams from the session saved in preferences, so a session must be
 * stored before either is called. Each request reports once to its callback, whether it ends in a
 * server reply or a transport failure.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.BindEmailCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.response.AccountResponse;

/**
 * The account's email: whether one is bound, and binding the account's own email; the server
 * answers which email that is.
 */
public final class BindManager {
    private static BindManager sBindManager;
    private final GtarcadeHttp mHttpUtils = new GtarcadeHttp();

    private BindManager() {
    }

    public static synchronized BindManager getInstance() {
        if (sBindManager == null) {
            sBindManager = new BindManager();
        }
        return sBindManager;
    }

    /**
     * Builds a new params object for each request: sessionId from preferences, then completed with
     * the stored sessionKey. Nothing is shared between calls.
     */
    private RequestParams sessionParams(Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        return params;
    }

    /**
     * Gives a plain yes or no. Every kind of failure (a failed reply, missing data or a transport
     * error) reads as not bound, with the server desc or the framework message as the text.
     */
    public void requestCheckBindEmail(Context context, final BindCheckEmailCallback callback) {
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/checkBindEmail", sessionParams(context),
                new ProgressRequestCallback<AccountResponse>(context, false) {
                    @Override
                    public void onSuccess(AccountResponse response) {
                        super.onSuccess(response);
                        // is_bind only counts when the reply succeeded and has data. For example,
                        // a failed reply whose data says is_bind true still yields false.
                        boolean isBind = response.isSuccess() && response.getData() != null
                                && response.getData().getBooleanValue("is_bind");
                        callback.onBindCheck(isBind, response.getDesc());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        callback.onBindCheck(false, msg);
                    }
                });
    }

    /**
     * The callback may be null. The request is still sent, and its outcome is then dropped.
     */
    public void bind(Context context, final BindEmailCallback callback) {
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/bindEmail", sessionParams(context),
                new ProgressRequestCallback<AccountResponse>(context, false) {
                    @Override
                    public void onSuccess(AccountResponse response) {
                        super.onSuccess(response);
                        // The email is read from data whatever the success flag says. A failing
                        // reply that carries data can therefore pass an email along with success
                        // false.
                        String email = response.getData() == null ? null : response.getData().getString("email");
                        if (callback != null) {
                            callback.onBindEmail(response.isSuccess(), email, response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        if (callback != null) {
                            // On a transport failure the callback gets not bound, no email, and
                            // the framework message.
                            callback.onBindEmail(false, null, msg);
                        }
                    }
                });
    }
}
