package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.view.BaseLayout;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;

/**
 * The account deletion's details page: the page under the title bar, whose close returns to the
 * deletion screen rather than cancelling the login.
 */
public class AccountDeleteDetailsLayout extends BaseLayout {
    private final WebView mWebView;

    public AccountDeleteDetailsLayout(Context context) {
        super(context);
        getTitle().setIsCallBack(false);
        mWebView = new WebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.topMargin = LayoutUtils.dpToPx(context, 67);
        addView(mWebView, params);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setDetailsCloseClickListener(OnCloseListener listener) {
        setOnCloseListener(listener);
    }
}
