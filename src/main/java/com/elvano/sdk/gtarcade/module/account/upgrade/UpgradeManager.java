/*
 * Drives the guest upgrade and account linking against the account server. It keeps one pending
 * AccountLinkCallback and reports to it once, through notifyLinkSuccess or notifyLinkFailure. A
 * guest upgrade stores the context and a default cancel failure, then opens the first bind screen.
 * The screens then move through bindAccountAgreement, bindConfirmAgain and BindOldAccount, each
 * opening SdkActivity on a model under BIND_MODELS. A Google or Facebook link signs in first, and
 * linkSignedIn then posts the link. Every successful link goes through saveLink, which replaces
 * the stored session and the local Account. The singleton's shared fields are overwritten by each
 * new flow.
 */
package com.elvano.sdk.gtarcade.module.account.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.LoginThirdCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.oauth.google.GoogleManager;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.response.AccountResponse;
import com.elvano.sdk.gtarcade.module.base.response.Session;
import com.elvano.sdk.gtarcade.module.base.response.SessionResponse;

/**
 * The guest upgrade and account link. The guest upgrade (and the email link) runs the guest-bind
 * screens: first confirm, agreement, confirm again, then the link request, whose outcome shows on
 * the result or check-fail screen; closing that screen reports it to the link callback. A Google
 * or Facebook link signs in with the service on the game's activity (whose results come through
 * onActivityResult) and links the user it signed in, or as a switch logs in to its account.
 */
public final class UpgradeManager {
    /**
     * Package prefix for the bind screens. showModel appends the model name, so
     * GuestBindResultModel becomes this prefix plus GuestBindResultModel.
     */
    private static final String BIND_MODELS = "com.elvano.sdk.gtarcade.module.account.bind.";
    /** The account tags of SdkManager.accountLink: 0 Google, 1 email, 2 Facebook, 3 Apple. */
    private static final int TAG_GOOGLE = 0;
    /**
     * Also sent as link_type by BindOldAccount, because linkParams sends the tag unchanged.
     */
    private static final int TAG_EMAIL = 1;
    private static final int TAG_FACEBOOK = 2;
    private static UpgradeManager sUpgradeManager;

    private final GtarcadeHttp mHttpUtils = new GtarcadeHttp();
    /**
     * The context of the last guestUpgrade or accountLink. guestBindFirstConfirmUi and
     * showRoleExistedView open their screens from it, so one of those two calls must come first.
     */
    private Context mContext;
    private AccountLinkCallback mLinkCallback;
    /**
     * Set by each successful link and passed on by notifyLinkSuccess. It is not cleared after use.
     */
    private AuthInfo mLinkedAuthInfo;
    /**
     * The code and message notifyLinkFailure reports. Each flow sets a default at its start, and
     * later steps overwrite it.
     */
    private int mFailureCode;
    private String mFailureMsg;

    private UpgradeManager() {
    }

    public static synchronized UpgradeManager getInstance() {
        if (sUpgradeManager == null) {
            sUpgradeManager = new UpgradeManager();
        }
        return sUpgradeManager;
    }

    /**
     * The default failure is set before any screen opens, so a notifyLinkFailure before any
     * request reports -1 with the cancel message.
     */
    public void guestUpgrade(Context context) {
        mContext = context;
        setFailure(-1, "account link cancelled");
        guestBindFirstConfirmUi();
    }

    /**
     * Does not touch the link state. It only sends the session, and returns the data as JSON text
     * or the status and desc.
     */
    public void queryLinkStatus(Context context, final LinkStatusCallback callback) {
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/linkStatus", sessionParams(context),
                new ProgressRequestCallback<AccountResponse>(context, false) {
                    @Override
                    public void onSuccess(AccountResponse response) {
                        super.onSuccess(response);
                        if (response.isSuccess() && response.getData() != null) {
                            // The whole data object is passed on as JSON text, unparsed.
                            callback.onSuccess(response.getData().toJSONString());
                        } else {
                            callback.onFailed(response.getStatus(), response.getDesc());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        callback.onFailed(Errors.DATA, msg);
                    }
                });
    }

    public void accountLink(final Context context, final int accountTag, AccountLinkCallback callback, final boolean isSwitch) {
        mLinkCallback = callback;
        // An email link that is not a switch runs the guest upgrade screens instead. mLinkCallback
        // is already set, so it hears what those screens end with.
        if (accountTag == TAG_EMAIL && !isSwitch) {
            guestUpgrade(context);
            return;
        }
        mContext = context;
        // The default failure names the tag; for example, tag 3 gives "account tag 3 cannot be
        // linked". It stays in place when the check below rejects the call.
        setFailure(-1, "account tag " + accountTag + " cannot be linked");
        // Signing in with a service needs an Activity, and only Google and Facebook are handled
        // here. Anything else fails at once through the callback.
        if (!(context instanceof Activity) || (accountTag != TAG_GOOGLE && accountTag != TAG_FACEBOOK)) {
            notifyLinkFailure(null);
            return;
        }
        // Shared by both services. On sign-in it posts the link; on failure it reports the
        // service's message with code -1.
        LoginThirdCallback signedIn = new LoginThirdCallback() {
            @Override
            public void onSuccess(OAuthUser user) {
                linkSignedIn(context, accountTag, user, isSwitch);
            }

            @Override
            public void onFilure(String msg) {
                setFailure(-1, msg);
                notifyLinkFailure(null);
            }
        };
        // The Activity check above allows the casts.
        if (accountTag == TAG_GOOGLE) {
            GoogleManager.getInstance().login((Activity) context, signedIn);
        } else {
            FacebookManager.getInstance().login((Activity) context, signedIn);
        }
    }

    /**
     * The game's activity results: the sign-in of a link.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both managers are given every result; each decides inside itself which request codes it
        // handles.
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Take, then clear: the callback is removed before it is called, so a second notify in the
     * same flow reports nothing.
     */
    public void notifyLinkFailure(SdkActivity activity) {
        AccountLinkCallback callback = mLinkCallback;
        mLinkCallback = null;
        if (callback != null) {
            callback.onFailed(mFailureCode, mFailureMsg);
        }
    }

    /**
     * Reports mLinkedAuthInfo, which saveLink must have set earlier in the same flow.
     */
    public void notifyLinkSuccess() {
        AccountLinkCallback callback = mLinkCallback;
        mLinkCallback = null;
        if (callback != null) {
            callback.onSuccess(mLinkedAuthInfo);
        }
    }

    /**
     * Called with an SdkActivity, so showModel adds no new-task flag.
     */
    public void bindAccountAgreement(SdkActivity activity) {
        showModel(activity, new Intent(), "GuestBindAgreementModel");
    }

    public void bindConfirmAgain(SdkActivity activity) {
        showModel(activity, new Intent(), "GuestBindConfirmAgainModel");
    }

    /**
     * Links the guest (the old account) as the email account it becomes; the server's answer shows
     * on the result screen, or its refusal on the check-fail screen.
     */
    public void BindOldAccount(final SdkActivity activity) {
        // Sends the email tag as link_type with only the session; no service user fields are
        // added.
        link(activity, linkParams(activity, TAG_EMAIL), new OnRequestListener<SessionResponse>() {
            @Override
            public void onSuccess(SessionResponse response) {
                if (response.isSuccess() && response.getSession() != null) {
                    // The session is stored at once with the GTarcade type, but the link callback
                    // is not called here.
                    mLinkedAuthInfo = saveLink(activity, response.getSession(), AuthInfo.TYPE_GTARCADE);
                    showResult(activity, response.getDesc(), true);
                } else {
                    setFailure(response.getStatus(), response.getDesc());
                    // The refusal's desc becomes the screen text, and the failure code is kept for
                    // when the callback is told.
                    Intent intent = new Intent().putExtra("key_bind_result_content", response.getDesc());
                    showModel(activity, intent, "GuestBindCheckFailModel");
                }
            }

            @Override
            public void onFailed(int code) {
                // A transport failure arrives as Errors.DATA from link. The message is the
                // localized network error, and the result screen marks it as failed.
                setFailure(code, Tools.getString(activity, "gta_network_error"));
                showResult(activity, mFailureMsg, false);
            }
        });
    }

    /**
     * Uses mContext, so it must come after guestUpgrade or accountLink.
     */
    public void showRoleExistedView() {
        Intent intent = new Intent().putExtra("key_bind_result_content",
                Tools.getString(mContext, "gta_guest_bind_role_existed"));
        showModel(mContext, intent, "GuestBindCheckFailModel");
    }

    public void guestBindFirstConfirmUi() {
        showModel(mContext, new Intent(), "GuestBindFirstConfirmModel");
    }

    private void setFailure(int code, String msg) {
        mFailureCode = code;
        mFailureMsg = msg;
    }

    /**
     * The flag travels with the text, so the result screen knows whether the link succeeded.
     */
    private void showResult(Context context, String text, boolean isSuccess) {
        Intent intent = new Intent().putExtra("key_bind_result_content", text)
                .putExtra("key_bind_result_flag", isSuccess);
        showModel(context, intent, "GuestBindResultModel");
    }

    /**
     * The class and the model name are set on the given intent, keeping its extras. Contexts that
     * are not an Activity also need the new-task flag.
     */
    private void showModel(Context context, Intent intent, String model) {
        intent.setClass(context, SdkActivity.class);
        intent.putExtra(SdkActivity.MODEL_NAME, BIND_MODELS + model);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a new body for each call: sessionId from preferences, then completed with the stored
     * sessionKey.
     */
    private static RequestParams sessionParams(Context context) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        return params;
    }

    /**
     * Links the service's user to the player's account, or switches to the account it reaches;
     * the link callback hears the outcome.
     */
    private void linkSignedIn(final Context context, int accountTag, final OAuthUser user, boolean isSwitch) {
        final Account account = SdkConfig.getInstance().getAccount();
        // The type the saved account gets. A switch, a missing account or a guest takes the
        // service's type; otherwise the current account keeps its own type. For example, a
        // non-guest account linking Google keeps its type.
        final int type = isSwitch || account == null || account.isGuest() ? user.getType() : account.getType();
        RequestParams params = linkParams(context, accountTag);
        params.addBodyParameter("open_id", user.getUserId());
        params.addBodyParameter("open_name", user.getOAuthTypeName());
        params.addBodyParameter("other_ext", user.getToken());
        // Sent as 1 for a switch and 0 for a link.
        params.addBodyParameter("is_switch", isSwitch ? "1" : "0");
        link(context, params, new OnRequestListener<SessionResponse>() {
            @Override
            public void onSuccess(SessionResponse response) {
                if (response.isSuccess() && response.getSession() != null) {
                    mLinkedAuthInfo = saveLink(context, response.getSession(), type);
                    // Adds the service user id on top of what saveLink set.
                    mLinkedAuthInfo.setUserId(user.getUserId());
                    notifyLinkSuccess();
                } else {
                    setFailure(response.getStatus(), response.getDesc());
                    notifyLinkFailure(null);
                }
            }

            @Override
            public void onFailed(int code) {
                setFailure(code, Tools.getString(context, "gta_network_error"));
                notifyLinkFailure(null);
            }
        });
    }

    /**
     * The tag is sent as a decimal string; for example, TAG_FACEBOOK gives 2.
     */
    private static RequestParams linkParams(Context context, int accountTag) {
        RequestParams params = sessionParams(context);
        params.addBodyParameter("link_type", String.valueOf(accountTag));
        return params;
    }

    /**
     * Asks the server to link an account tag (linkParams) to the player's account.
     */
    private void link(Context context, RequestParams params, final OnRequestListener<SessionResponse> listener) {
        // Both outcomes reach the listener; a transport failure arrives as Errors.DATA.
        mHttpUtils.sendRequest(HttpRequest.HttpMethod.POST, "https://sdk.platform.example/sdk/v6/accountLink", params,
                new ProgressRequestCallback<SessionResponse>(context) {
                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        listener.onFailed(Errors.DATA);
                    }
                });
    }

    /**
     * Keeps the session the link gave and the account it belongs to, now of the type, as a login
     * does; the game's view of it.
     */
    private static AuthInfo saveLink(Context context, Session session, int type) {
        // Clears all of these preferences first, so only the new session values remain and
        // anything else stored there goes as well.
        PreferenceTools.clear(context);
        PreferenceTools.saveString(context, "sessionId", session.getSessionId());
        PreferenceTools.saveString(context, "sessionKey", session.getSessionKey());
        PreferenceTools.saveInt(context, "sequence", session.getSequence());
        PreferenceTools.saveString(context, "token", session.getToken());
        DbUtils dbUtils = DbHelper.getInstance().getDbUtils(context.getApplicationContext());
        try {
            // Looks up the local account by uuid. If there is none, a new one is made from the
            // session's uuid and user name; an existing account keeps its name.
            Account account = dbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
            if (account == null) {
                account = new Account();
                account.setUuid(session.getUuid());
                account.setUsername(session.getUserName());
            }
            account.setType(type);
            account.setSessionId(session.getSessionId());
            account.setSessionKey(session.getSessionKey());
            account.setLoginTime(System.currentTimeMillis());
            // saveOrUpdate covers both the new and the existing account, which then becomes the
            // login account.
            dbUtils.saveOrUpdate(account);
            SdkConfig.getInstance().setLoginAccount(account);
        } catch (DbException e) {
            GtaLog.e("saveLink: " + e);
        }
        // Built from the session alone, whatever happened in the database step.
        AuthInfo authInfo = new AuthInfo(type, session.getToken(), session.getUuid(), session.getLoginTs());
        authInfo.setChildrenAccount(session.getChildrenAccount());
        return authInfo;
    }
}
