/*
 * Hosts the web dialog. It unpacks the user map and URL that H5SDK.open put in the Intent, builds
 * and shows a DialogView, and registers it with the H5SDK singleton. From then on it forwards
 * resume, pause and activity results to that singleton.
 */
package com.elvano.h5sdklib.WebActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.h5sdklib.utils.H5SDKLog;

import java.util.Map;

public class WebViewActivity extends Activity {
    private DialogView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showView();
    }

    private void showView() {
        // Any failure while reading extras or building the dialog is only printed, so setView may
        // not run and the activity stays open without a view registered in H5SDK.
        try {
            Intent intent = getIntent();
            Map<String, String> userInfo = (Map<String, String>) intent.getSerializableExtra("userInfo");
            String url = intent.getStringExtra("url");
            //userInfo中含有ticket等敏感信息，只输出键名
            H5SDKLog.d("userInfo===" + (userInfo == null ? null : userInfo.keySet()));
            H5SDKLog.d("url===" + url);
            view = new DialogView(userInfo, url, this);
            view.show();
            H5SDK.getInstance().setView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        H5SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        H5SDK.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
