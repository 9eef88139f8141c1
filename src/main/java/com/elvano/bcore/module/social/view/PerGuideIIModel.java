/*
 * Drives the microphone permission guide: it picks a localized text set, shows a GuideIILayout in
 * the host activity, and turns button presses into activity results. The left button finishes with
 * RESULT_OK. The right button finishes with PermissionConstant.RECORD_AUDIO when Android advises a
 * rationale; otherwise it opens this app's system settings page. onResume finishes with
 * RESULT_SUCCESS once the permission is held, which covers the return from settings.
 */
package com.elvano.bcore.module.social.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.social.Constants;
import com.elvano.bcore.module.social.PermissionConstant;
import com.elvano.bcore.module.social.YmSdkActivity;
import com.elvano.bcore.module.social.util.Tools;

import java.util.Locale;

public class PerGuideIIModel extends BaseModel {

    private String TAG = PerGuideIIModel.class.getName();

    private GuideIILayout layout;

    private String mCountry;

    private String mLanguage;

    private String[] CONTENT;

    public PerGuideIIModel(YmSdkActivity activity, Intent intent) {
        // Order matters here. loadLanguage reads resources through mSdkActivity, and GuideIILayout
        // reads CONTENT in its constructor, so both must be ready first. The listener fields are
        // already set, because field initializers run before this body.
        this.mSdkActivity = activity;
        loadLanguage();
        layout = new GuideIILayout(activity, CONTENT);
        mSdkActivity.setContentView(layout);
        layout.setExitGameListener(mExitGameListener);
        layout.setDefineListener(mDefineListener);

    }

    private void loadLanguage() {
        // Overseas builds follow the device locale, starting from en and tw and replacing each
        // part the locale supplies; all other builds use zh_cn.
        if (BCoreUrls.getInstance().isForeign()) {// 是否海外游戏
            mLanguage = "en";
            mCountry = "tw";
            Resources res = mSdkActivity.getResources();
            Configuration config = res.getConfiguration();
            Locale locale = config.locale;
            String language = locale.getLanguage();// en
            if (!TextUtils.isEmpty(language)) {
                this.mLanguage = language.toLowerCase();
            }
            String country = locale.getCountry();// US
            if (!TextUtils.isEmpty(country)) {
                this.mCountry = country.toLowerCase();
            }
            // Chinese display names override the country. A name with the generic Chinese marker
            // gives cn when it also names China and tw otherwise; the simplified or traditional
            // markers are checked afterwards and force cn or tw. The name is rendered in the
            // default display language, so these checks depend on that language.
            if (!TextUtils.isEmpty(locale.getDisplayName()) &&
                    locale.getDisplayName().contains("中文")) {// 汉语
                if (locale.getDisplayName().contains("中国")) {
                    this.mCountry = "cn";
                } else {
                    this.mCountry = "tw";
                }
            }
            if (!TextUtils.isEmpty(locale.getDisplayName()) &&
                    locale.getDisplayName().contains("简体中文")) {// 汉语
                this.mCountry = "cn";
            }
            if (!TextUtils.isEmpty(locale.getDisplayName()) &&
                    locale.getDisplayName().contains("繁體中文")) {// 汉语
                this.mCountry = "tw";
            }
        } else {// 国内
            mLanguage = "zh";
            mCountry = "cn";
        }
        BCoreLog.d("是否为海外游戏: " + BCoreUrls.getInstance().isForeign());
        BCoreLog.d("游密语言: " + mLanguage + "_" + mCountry);
        // The lookup tries the exact code first (such as en_us), then the bare language (such as
        // en), then falls back to index 0. LANGUAGE_CONTENT must therefore have an entry for every
        // index this can produce.
        int index = -1;
        for (int i = 0; i < Constants.LANGUAGE_CODE.length; i++) {
            if (Constants.LANGUAGE_CODE[i].equals(mLanguage + "_" + mCountry)) {// 优先
                index = i;
                break;
            }
        }
        if (index == -1) {
            for (int i = 0; i < Constants.LANGUAGE_CODE.length; i++) {
                if (Constants.LANGUAGE_CODE[i].equals(mLanguage)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = 0;
                CONTENT = Constants.LANGUAGE_CONTENT[index];
            } else {
                CONTENT = Constants.LANGUAGE_CONTENT[index];
            }
        } else {
            CONTENT = Constants.LANGUAGE_CONTENT[index];
        }
        BCoreLog.d("index: " + index + " ,CONTENT: " + CONTENT.toString());
    }

    View.OnClickListener mExitGameListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSdkActivity.setResult(Activity.RESULT_OK);
            mSdkActivity.finish();
        }
    };

    View.OnClickListener mDefineListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // When a rationale is advised, the screen closes with the RECORD_AUDIO result code.
            // Otherwise it opens the app details settings page and stays open, so onResume can
            // detect a grant when the user comes back; a failure to start settings is only
            // printed.
            if (Tools.checkShow(mSdkActivity, Manifest.permission.RECORD_AUDIO)) {
                mSdkActivity.setResult(PermissionConstant.RECORD_AUDIO);
                mSdkActivity.finish();
            } else {
                Intent intent = new Intent();
                try {
                    /* 打开当前应用设置界面 */
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mSdkActivity.getPackageName(), null));
                    mSdkActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean onBackPressed() {

        // Returns false without the base class navigation, so back never opens another model from
        // this screen.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSdkActivity != null) {
            if (mSdkActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED) {
                mSdkActivity.setResult(PermissionConstant.RESULT_SUCCESS);
                mSdkActivity.finish();
            }
        }
    }
}
