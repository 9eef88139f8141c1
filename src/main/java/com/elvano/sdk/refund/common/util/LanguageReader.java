package com.elvano.sdk.refund.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.sdk.refund.constant.Constants;

import java.util.Locale;

/**
 * The language of the SDK's screens: the one the game set (the account SDK keeps it in its
 * preferences), else the device's.
 */
public final class LanguageReader {

    private static final LanguageReader INSTANCE = new LanguageReader();

    private LanguageReader() {
    }

    public static LanguageReader getInstance() {
        return INSTANCE;
    }

    public String getSdkLanguage(Context context) {
        String language = context.getSharedPreferences(Constants.PREFERENCE_NORMAL, Context.MODE_PRIVATE)
                .getString(Constants.KEY_LANGUAGE_DIR, "");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }
}
