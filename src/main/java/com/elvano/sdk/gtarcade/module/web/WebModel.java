/*
 * Builds the web screen in code: a vertical layout with a 44 dp dark bar over a WebView that takes
 * the rest of the height. The bar holds a back button when "show_title" is set, the title text fed
 * by the chrome client, and a close button when "show_close" is set; both extras default to true.
 * The host activity forwards back presses and destruction here, and destruction releases the
 * WebView and tells WebManager the open type, so a pay page reports its closing to the pay
 * callback.
 */
package com.elvano.sdk.gtarcade.module.web;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.WebActivity;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.UrlUtils;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * A web page of the SDK in WebActivity: the "url" extra (its host mapped as the host setting
 * says), under a bar with back and the page's title ("show_title") and close ("show_close"). Back
 * goes back in the page first. The user centre's page may log the player out through the script
 * object GtaSDK.logout().
 */
public class WebModel extends BaseModel {
    private final WebActivity mWebActivity;
    private final WebView mWebView;
    private final int mOpenType;

    public WebModel(final WebActivity activity, Intent intent) {
        mWebActivity = activity;
        // A missing extra gives 0, the plain page type.
        mOpenType = intent.getIntExtra("web_open_type", 0);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF1B1B1B);
        layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(activity, 44)));
        final TextView title = new TextView(activity);
        title.setTextColor(0xFFFFFFFF);
        title.setSingleLine(true);
        // "show_title" decides only the back button; the title text view is added either way.
        if (intent.getBooleanExtra("show_title", true)) {
            bar.addView(createButton(activity, "yz_ic_back", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes through the activity's back handling, unlike close, which finishes
                    // at once.
                    mWebActivity.onBackPressed();
                }
            }));
        }
        // Zero width with weight 1 lets the title fill the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (intent.getBooleanExtra("show_close", true)) {
            bar.addView(createButton(activity, "yz_ic_close", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close finishes the activity directly, without stepping back through page
                    // history.
                    mWebActivity.finish();
                }
            }));
        }
        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps followed links loading inside this WebView instead
        // of handing them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        // Only the user-centre type gets the GtaSDK object, so other open types have no logout to
        // call.
        if (mOpenType == WebManager.OPEN_TYPE_MY_CENTER) {
            mWebView.addJavascriptInterface(this, "GtaSDK");
        }
        // Zero height with weight 1 gives the WebView all the height left under the bar.
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(layout);
        // The host is rewritten by UrlUtils.mapHost before loading; when the result is null
        // nothing is loaded and the page stays blank.
        String url = UrlUtils.mapHost(intent.getStringExtra("url"));
        GtaLog.d("WebModel url: " + url);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private View createButton(WebActivity activity, String drawable, View.OnClickListener listener) {
        ImageView button = new ImageView(activity);
        button.setImageDrawable(DrawableUtils.getDrawable(activity, drawable));
        int padding = LayoutUtils.dpToPx(activity, 10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        int size = LayoutUtils.dpToPx(activity, 44);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return button;
    }

    @JavascriptInterface
    public void logout() {
        // Script-interface calls arrive on a WebView background thread, so logout and finishing
        // the activity are posted to the UI thread.
        mWebActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebManager.getInstance().logout(mWebActivity);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // true means the back press stepped back in page history; false leaves the back press to
        // the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed first; WebManager then acts only when the open type is the pay
        // type.
        mWebView.destroy();
        WebManager.getInstance().onWebClosed(mOpenType);
    }
}
