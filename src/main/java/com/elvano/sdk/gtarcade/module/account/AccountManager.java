/*
 * Fetches the signed-in player's user name from the account server and hands it to a
 * UserNameCallback. A lazily created singleton holds one GtarcadeHttp client. queryGTaUserName
 * builds the request body from the session id and session key saved in preferences, posts it, and
 * turns the reply into exactly one callback call.
 */
package com.elvano.sdk.gtarcade.module.account;

import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.UserNameCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.base.response.AccountResponse;

/**
 * The account's data on the account server, asked for with the player's session.
 */
public final class AccountManager {
    /**
     * Created on the first getInstance call. That method is synchronized, so two first calls made
     * at the same moment still share one instance.
     */
    private static AccountManager sAccountManager;
    private final GtarcadeHttp mHttpUtils = new GtarcadeHttp();

    private AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (sAccountManager == null) {
            sAccountManager = new AccountManager();
        }
        return sAccountManager;
    }

    /**
     * A login must already have saved sessionId and sessionKey in preferences, because whatever is
     * stored under those keys is what gets sent. The callback then hears exactly one outcome:
     * onSuccess with user_name, or onFailed.
     */
    public void queryGTaUserName(Context context, final UserNameCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        // Runs after sessionId is in the body, so the completion with the stored session key sees
        // the full body.
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        // Each super call below runs the progress callback's own handling before the caller is
        // told.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/userName", params,
                new ProgressRequestCallback<AccountResponse>(context, false) {
                    @Override
                    public void onSuccess(AccountResponse response) {
                        super.onSuccess(response);
                        // A reply that reports success but carries no data still counts as a
                        // failure, and is reported with the server's status and desc.
                        if (response.isSuccess() && response.getData() != null) {
                            callback.onSuccess(response.getData().getString("user_name"));
                        } else {
                            callback.onFailed(response.getStatus(), response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // A transport failure has no server status, so it is reported with
                        // Errors.DATA as the code and the framework's message as the text.
                        callback.onFailed(Errors.DATA, msg);
                    }
                });
    }
}
