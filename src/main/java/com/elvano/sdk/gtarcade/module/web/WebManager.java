package com.elvano.sdk.gtarcade.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elvano.sdk.gtarcade.WebActivity;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;

/**
 * Opens the SDK's web pages in WebActivity (WebModel): the open type says which page it is (0 a
 * page, 2 customer support, 3 web pay, 4 the user centre). The pay page's callback hears when it
 * closes; the user centre's hears a logout made on it.
 */
public final class WebManager {
    public static final int OPEN_TYPE_PAY = 3;
    public static final int OPEN_TYPE_MY_CENTER = 4;
    private static WebManager sWebManager;
    private PayCallback mPayCallback;
    private LogoutCallback mLogoutCallback;

    private WebManager() {
    }

    public static synchronized WebManager getInstance() {
        if (sWebManager == null) {
            sWebManager = new WebManager();
        }
        return sWebManager;
    }

    public void myCenter(Context context, String url, LogoutCallback callback) {
        mLogoutCallback = callback;
        loadWeb(context, url, true, true, OPEN_TYPE_MY_CENTER);
    }

    public void loadPayWeb(Context context, String url, PayCallback callback) {
        mPayCallback = callback;
        loadWeb(context, url, true, true, OPEN_TYPE_PAY);
    }

    public void loadWeb(Context context, String url, boolean showTitle, boolean showClose, int openType) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.MODEL_NAME, WebModel.class.getName());
        intent.putExtra("url", url);
        intent.putExtra("show_title", showTitle);
        intent.putExtra("show_close", showClose);
        intent.putExtra("web_open_type", openType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The user centre's logout: the session ends and the page closes.
     */
    void logout(Activity activity) {
        LogoutManager.getInstance().logout(activity, mLogoutCallback);
        activity.finish();
    }

    void onWebClosed(int openType) {
        PayCallback callback = mPayCallback;
        if (openType == OPEN_TYPE_PAY && callback != null) {
            mPayCallback = null;
            callback.onFinish(0, "web pay page closed");
        }
    }
}
