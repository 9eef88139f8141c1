/*
 * Shows the account-deletion details screen. The constructor reads the restore token and end time
 * from the launching intent, builds the layout, and loads either the configured remote page or a
 * bundled asset page into its web view. It then puts the layout on the activity. When the screen
 * is closed, those two intent values are passed to LoginManager.accountDelete, so they are the
 * only state carried from construction to close.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCloseListener;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.view.AccountDeleteDetailsLayout;

import java.util.Locale;

public class AccountDeleteDetailsModel extends BaseModel {
    /**
     * These "" defaults are overwritten in the constructor, where getStringExtra yields null if
     * the launching intent lacks the extra.
     */
    private String mRestoreToken = "";
    private String mEndTime = "";
    private AccountDeleteDetailsLayout mAccountDeleteDetailsLayout;
    private WebView mWebView;

    public AccountDeleteDetailsModel(SdkActivity activity, Intent intent) {
        this.mSdkActivity = activity;
        mRestoreToken = intent.getStringExtra("restore_token");
        mEndTime = intent.getStringExtra("end_time");
        mAccountDeleteDetailsLayout = new AccountDeleteDetailsLayout(mSdkActivity);
        mWebView = mAccountDeleteDetailsLayout.getWebView();
        InitConfig accountRestore = SdkConfig.getInstance().getAccountRestore();
        if (accountRestore != null) {
            // The configured value is used as a format pattern whose %s receives the device
            // language, with "zh" rewritten to "cn". For example, "zh" puts "cn" into the slot,
            // while "en" passes through as "en".
            String url = accountRestore.getValue();
            String language = Locale.getDefault().getLanguage();
            if ("zh".equals(language)) {
                language = "cn";
            }
            GtaLog.d("AccountDeleteDetailsModel: local:" + language + ", url:" + url);
            url = String.format(url, language);
            mWebView.loadUrl(url);
        } else {
            // Without an account-restore config entry, the bundled asset page is shown instead of
            // a remote one.
            mWebView.loadUrl("file:///android_asset/account_delete_detail.html");
        }
        // This callback also runs for failed subresources; only the main page's error swaps in the
        // bundled asset page.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    mWebView.loadUrl("file:///android_asset/account_delete_detail.html");
                }
                super.onReceivedError(view, request, error);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        // Closing the details view starts the deletion flow through mDetailsCloseListener rather
        // than only dismissing the screen.
        mAccountDeleteDetailsLayout.setDetailsCloseClickListener(mDetailsCloseListener);
        mSdkActivity.setContentView(mAccountDeleteDetailsLayout);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor registers it.
     */
    private OnCloseListener mDetailsCloseListener = new OnCloseListener() {
        @Override
        public void onClose() {
            Log.d("DevLog", "onClick: ");
            LoginManager.getInstance().accountDelete(mSdkActivity, mRestoreToken, mEndTime, null);
        }

    };

    @Override
    protected String getBackModel() {
        // The back target is this same model's class name.
        return "com.elvano.sdk.gtarcade.module.login.AccountDeleteDetailsModel";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
