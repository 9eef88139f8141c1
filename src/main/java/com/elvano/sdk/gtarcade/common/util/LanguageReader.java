package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.util.Locale;

/**
 * The SDK's texts in the player's language, read from the asset
 * "gtarcade_language/<language>.json" (a map of key to text). The language is the one the game
 * set (setPath, e.g. "ja" or "zh_cn"), else the device's; a language without its own file falls
 * back to its base language, then to English.
 */
public final class LanguageReader {
    private static final String DIR = "gtarcade_language/";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final LanguageReader INSTANCE = new LanguageReader();

    private volatile String mPath;
    private volatile JSONObject mTexts;

    private LanguageReader() {
    }

    public static LanguageReader getInstance() {
        return INSTANCE;
    }

    public void setPath(String path) {
        mPath = path;
        mTexts = null;
    }

    /**
     * Forgets the game's language and the texts read, so the next text is read again.
     */
    public void clear(Context context) {
        mPath = null;
        mTexts = null;
    }

    /**
     * The game's language, else the device's: its language code, with the country for Chinese
     * ("zh_cn", "zh_tw").
     */
    public String getLanguage(Context context) {
        if (!TextUtils.isEmpty(mPath)) {
            return mPath;
        }
        @SuppressWarnings("deprecation")
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if ("zh".equals(language) && !TextUtils.isEmpty(locale.getCountry())) {
            return language + "_" + locale.getCountry().toLowerCase(Locale.ROOT);
        }
        return language;
    }

    /**
     * The text of the key, or "" when no file has it.
     */
    public String getString(Context context, String key) {
        JSONObject texts = mTexts;
        if (texts == null) {
            texts = read(context, getLanguage(context));
            mTexts = texts;
        }
        String text = texts.getString(key);
        return text == null ? "" : text;
    }

    private JSONObject read(Context context, String language) {
        String[] names = {language, language.split("_")[0], DEFAULT_LANGUAGE};
        for (String name : names) {
            String text = Tools.readAssert(context, DIR + name + ".json");
            if (!TextUtils.isEmpty(text)) {
                GtaLog.d("SDK language file: " + name);
                return JSON.parseObject(text);
            }
        }
        return new JSONObject();
    }
}
