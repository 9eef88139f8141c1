/*
 * Shows the single-button permission notice. It resolves a localized text set, builds a
 * GuideLayout from it, and finishes the host activity with RESULT_GUIDE_SUCCESS when the confirm
 * text is clicked. Text selection mirrors PerGuideIIModel but reads
 * Constants.LANGUAGE_CONTENT_GUIDE.
 */
package com.elvano.bcore.module.social.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.social.Constants;
import com.elvano.bcore.module.social.PermissionConstant;
import com.elvano.bcore.module.social.YmSdkActivity;

import java.util.Locale;

public class PerGuideModel extends BaseModel {

    private String TAG = PerGuideModel.class.getName();

    private String mCountry;

    private String mLanguage;

    private String[] CONTENT;

    private GuideLayout layout;

    public PerGuideModel(YmSdkActivity activity, Intent intent) {
        // mSdkActivity and CONTENT must be set before GuideLayout is built, because it reads the
        // texts in its constructor. mDefineListener is already initialized, since field
        // initializers run before this body.
        this.mSdkActivity = activity;
        loadLanguage();
        layout = new GuideLayout(activity, CONTENT);
        mSdkActivity.setContentView(layout);
        layout.setConfirmListener(mDefineListener);

    }

    private void loadLanguage() {
        // Overseas builds start from en and tw and take whatever language and country the device
        // locale supplies; domestic builds use zh_cn.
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
            // When the locale's display name, rendered in the default display language, contains a
            // Chinese marker, the country becomes cn or tw. The simplified and traditional markers
            // are checked last, so they win.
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
        // Example: an en_US device locale first looks for en_us, then en, then falls back to index
        // 0. LANGUAGE_CONTENT_GUIDE therefore needs an entry at every index of LANGUAGE_CODE.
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
                CONTENT = Constants.LANGUAGE_CONTENT_GUIDE[index];
            } else {
                CONTENT = Constants.LANGUAGE_CONTENT_GUIDE[index];
            }
        } else {
            CONTENT = Constants.LANGUAGE_CONTENT_GUIDE[index];
        }
        BCoreLog.d("index: " + index + " ,CONTENT: " + CONTENT.toString());
    }

    View.OnClickListener mDefineListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mSdkActivity.setResult(PermissionConstant.RESULT_GUIDE_SUCCESS);
            mSdkActivity.finish();
        }
    };

    @Override
    public boolean onBackPressed() {

        // Returns false instead of running the base back navigation, so no model is reopened from
        // this screen.
        return false;
    }

}
