package com.elvano.sdk.gtarcade.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.GuestRegisterResponse;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.web.WebManager;

/**
 * The front door of the SDK's screens: login, logout, agreements, the EU steps and web pages.
 */
public final class UiManager {
    private static final String GUEST_REGISTER_URL = "https://sdk.platform.example/sdk/v6/tRegister";
    private static UiManager sUiManager;
    /**
     * The callback of the agreement the game asked for (userAgreement with isGameCalled), until
     * the player answers.
     */
    private UserAgreementCallback mUserAgreementCallback;

    private UiManager() {
    }

    public static synchronized UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    /**
     * The login with its screens: the stored accounts, the EU steps or the login screen.
     */
    public void login(Context context, LoginCallback callback) {
        LoginManager.getInstance().loginWay(context, callback);
    }

    /**
     * The login without a screen: the saved session, else the guest.
     */
    public void automaticLoginPage(Context context, LoginCallback callback) {
        LoginManager.getInstance().accountLogin(context, callback);
    }

    public void logout(Context context, LogoutCallback callback) {
        LogoutManager.getInstance().logout(context, callback);
    }

    /**
     * The user agreement in the login; agreeing goes on to the login screen.
     */
    public void userAgreement(Context context) {
        userAgreement(context, null);
    }

    /**
     * The user agreement in the login; agreeing goes on as goToMethod says ("secondaryLoginUi",
     * "verifyUi", else the login screen).
     */
    public void userAgreement(Context context, String goToMethod) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.UserAgreementModel");
        intent.putExtra("go_to_method", goToMethod);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The agreement screen; called by the game, the player's answer goes to the callback
     * (agreeUserAgreement, noAgreeUserAgreement) rather than on to the login.
     */
    public void userAgreement(Context context, boolean isGameCalled, UserAgreementCallback callback) {
        mUserAgreementCallback = callback;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra(SdkActivity.MODEL_NAME, "com.elvano.sdk.gtarcade.module.login.UserAgreementModel");
        intent.putExtra("show_back", isGameCalled);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The player agreed on the agreement the game asked for.
     */
    public void agreeUserAgreement() {
        UserAgreementCallback callback = mUserAgreementCallback;
        mUserAgreementCallback = null;
        if (callback != null) {
            callback.onSuccess(0, "同意用户协议");
        }
    }

    /**
     * The player refused or closed the agreement the game asked for.
     */
    public void noAgreeUserAgreement() {
        UserAgreementCallback callback = mUserAgreementCallback;
        mUserAgreementCallback = null;
        if (callback != null) {
            callback.onFailed(231, "不同意用户协议");
        }
    }

    /**
     * The EU steps the game asked for; the callback hears the player's consent.
     */
    public void selectRegion(Context context, EUSelectcallback callback) {
        LoginManager.getInstance().selectRegion(context, true, callback);
    }

    /**
     * Registers a new guest with the account server; the listener gets its name and password, or
     * the failure's status (Errors.DATA when the server could not be reached).
     */
    public void guestRegister(final Context context, boolean isOauthGuestLogin,
                              final OnRequestListener<User> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        GameConfig config = SdkManager.getInstance().getConfig();
        if (config != null && !TextUtils.isEmpty(config.getChannel())) {
            params.addBodyParameter("channel_id", config.getChannel());
        }
        Tools.completeRequest(params);
        new GtarcadeHttp().sendRequest(HttpMethod.POST, GUEST_REGISTER_URL, params,
                new RetryProgressRequestCallback<GuestRegisterResponse>(context,
                        Tools.getString(context, "gta_loading"), Tools.isGuestLoginShowLoading(isOauthGuestLogin),
                        HttpMethod.POST, GUEST_REGISTER_URL, params) {
                    @Override
                    public void onSuccess(GuestRegisterResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            GuestRegisterResponse.Guest guest = response.getData();
                            listener.onSuccess(new User(guest.getUsername(), guest.getPassword()));
                        } else {
                            if (response != null) {
                                ToastUtils.show(context, response.getDesc());
                            }
                            listener.onFailed(response == null ? Errors.DATA : response.getStatus());
                        }
                    }

                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        super.onFailure2(error, msg);
                        listener.onFailed(Errors.DATA);
                    }
                });
    }

    public void guestUpgrade(Context context) {
        UpgradeManager.getInstance().guestUpgrade(context);
    }

    public void loadWeb(Context context, String url) {
        loadWeb(context, url, true, true, 0);
    }

    public void loadWeb(Context context, String url, boolean showTitle, boolean showClose, int openType) {
        WebManager.getInstance().loadWeb(context, url, showTitle, showClose, openType);
    }

    public void loadPayWeb(Context context, String url, PayCallback callback) {
        WebManager.getInstance().loadPayWeb(context, url, callback);
    }
}
