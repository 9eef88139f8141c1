package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.webkit.WebView;

import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;

/**
 * The account deletion's details page. Its views come with the login part.
 */
public class AccountDeleteDetailsLayout extends BaseLayout {
    public AccountDeleteDetailsLayout(Context context) {
        super(context);
    }

    private WebView mWebView;

    public WebView getWebView() {
        if (mWebView == null) {
            mWebView = new WebView(getContext());
        }
        return mWebView;
    }

    public void setDetailsCloseClickListener(OnCloseListener listener) {
    }
}
