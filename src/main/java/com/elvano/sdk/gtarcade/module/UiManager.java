package com.elvano.sdk.gtarcade.module;

import android.content.Context;

import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;

/**
 * The front door of the SDK's screens: login, logout, agreements, the EU steps and web pages.
 * The screens' flows come with the login and account parts; until then each call does nothing.
 */
public final class UiManager {
    private static UiManager sUiManager;

    private UiManager() {
    }

    public static synchronized UiManager getInstance() {
        if (sUiManager == null) {
            sUiManager = new UiManager();
        }
        return sUiManager;
    }

    public void login(Context context, LoginCallback callback) {
    }

    public void automaticLoginPage(Context context, LoginCallback callback) {
    }

    public void logout(Context context, LogoutCallback callback) {
    }

    public void userAgreement(Context context) {
    }

    public void userAgreement(Context context, String goToMethod) {
    }

    public void userAgreement(Context context, boolean isGameCalled, UserAgreementCallback callback) {
    }

    public void agreeUserAgreement() {
    }

    public void noAgreeUserAgreement() {
    }

    public void selectRegion(Context context, EUSelectcallback callback) {
    }

    public void guestRegister(Context context, boolean isOauthGuestLogin, OnRequestListener<User> listener) {
    }

    public void guestUpgrade(Context context) {
    }

    public void loadWeb(Context context, String url) {
    }

    public void loadWeb(Context context, String url, boolean showTitle, boolean showClose, int openType) {
    }

    public void loadPayWeb(Context context, String url, PayCallback callback) {
    }
}
