/*
 * Serves localized prompt strings from an XML asset chosen by the device locale or by a language
 * set from outside, using one shared instance. getString loads on first use: it detects the locale
 * once, then getStreamFromAsset picks a file under googlestring/ and XmlUtils.readMapXml parses it
 * into a map that later calls read directly. clear drops the map and the detected language, so the
 * next getString detects and loads again. setPath changes the result only when a load happens,
 * meaning before the first getString or after clear.
 */
package com.mellerel.forgoogle.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

public final class LanguageReader {

    private static final LanguageReader INSTANCE = new LanguageReader();
    private String mLanguage;
    private String mCountry;
    private static final String DEFAULT_LANGUAGE = "en";
    /**
     * Null means nothing is loaded; getString tries a new load on every call while this stays
     * null, including after a failed read.
     */
    private ConcurrentHashMap<String, ?> mMap;
    private LanguageReader() {
    }


    private String gameLanguage;
    /**
     * The value replaces the detected language and clears the country at the next load, so that
     * load asks for google_strings_<value>.xml and then google_strings_en.xml.
     */
    public void setPath(String language){
        this.gameLanguage = language;
    }
    public static final LanguageReader getInstance() {
        return INSTANCE;
    }

    /**
     * gameLanguage is kept, so a language set with setPath still applies after the reload.
     */
    public void clear(){
        mLanguage = "";
        mCountry = "";
        mMap = null;
    }

    /**
     * Returns null when the loaded map has no such key, and "" when no asset could be opened or
     * parsed or when anything throws, for example a ClassCastException when a value in the map is
     * not a String.
     */
    public String getString(Context context,String key) {
        try {
            if (mMap != null) {
                return (String) mMap.get(key);
            }else{
                // mLanguage starts null and isEmpty treats null as empty, so the locale is read
                // once on the first load and again only after clear.
                if(TextUtils.isEmpty(mLanguage)) {
                    loadLocalLanguage(context);
                }
                mMap =readFromAsset(context);
                if (mMap == null) {
                    return "";
                } else {
                    return (String) mMap.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void loadLocalLanguage(Context context) {
        try {
            // Set before the locale is read, so an exception part way through still leaves "en" as
            // the language.
            mLanguage = DEFAULT_LANGUAGE;
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                mLanguage = language.toLowerCase();
            }
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                mCountry = country.toLowerCase();
            }
            BCoreLog.d("系统语言参数, DisplayName = " + locale.getDisplayName() + " ,Language = " + locale.getLanguage() + " ,Country = " + locale.getCountry());
            // The display-name checks run after the country code is read and override it. For
            // example, a simplified Chinese locale gives language "zh" and country "cn".
            if (!TextUtils.isEmpty(locale.getDisplayName()) && locale.getDisplayName().contains("简体中文")) {
                mCountry = "cn";
            }
            if (!TextUtils.isEmpty(locale.getDisplayName()) && locale.getDisplayName().contains("繁體中文")) {
                mCountry = "tw";
            }
            BCoreLog.d("语言 = " + mLanguage + " ,地区 = " + mCountry);
        } catch (Exception e) {
            BCoreLog.d("获取语言异常:" + e.getMessage());
        }
    }

    /**
     * Any exception from opening or parsing is printed and null is returned, which leaves mMap
     * null for getString.
     */
    private ConcurrentHashMap<String, ?> readFromAsset(Context context){

        InputStream inputStream = getStreamFromAsset(context);
        try {
           return readXml(inputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private ConcurrentHashMap<String, ?> readXml(InputStream input) throws XmlPullParserException, IOException {
            return XmlUtils.readMapXml(input);
    }

    /**
     * Tries up to three names in order. For language "zh" and country "tw" these are
     * google_strings_zh_tw.xml, then google_strings_zh.xml, then google_strings_en.xml. The first
     * one that opens is returned, and null is returned when all three fail.
     */
    private InputStream getStreamFromAsset(Context context) {
        InputStream inputStream = null;

        // This overwrites the detected fields, so after a load mLanguage and mCountry describe the
        // file that was requested, not the device locale.
        if (!TextUtils.isEmpty(gameLanguage)){
            mLanguage = gameLanguage;
            mCountry = "";
            BCoreLog.d("游戏设置的语言 = " + mLanguage);

        }

        AssetManager assetManager =context.getAssets();
        if (!TextUtils.isEmpty(mCountry)) {
            String name = "googlestring/" + String.format("google_strings_%s.xml",  mLanguage + "_" + mCountry);
            BCoreLog.d("谷歌提示语言文件name = " + name);
            try {
                inputStream = assetManager.open(name);
                return inputStream;
            } catch (Exception e) {
                BCoreLog.d("解析谷歌提示语言文件 " + name + " 出错 = " + e.getMessage());
            }
        }
        String name = "googlestring/" + String.format("google_strings_%s.xml", mLanguage);
        try {
            inputStream = assetManager.open(name);
            return inputStream;
        } catch (Exception e) {
            BCoreLog.d("解析谷歌提示语言文件 " + name + " 出错 = " + e.getMessage());
            // Falling back also resets the fields to "en" with no country, so they match the file
            // actually tried next.
            mLanguage = "en";
            mCountry = "";
            name = "googlestring/" + String.format("google_strings_%s.xml", mLanguage);
        }
        try {
            inputStream = assetManager.open(name);
            return inputStream;
        } catch (Exception e) {
            BCoreLog.d("解析谷歌提示语言文件 " + name + " 出错 = " + e.getMessage());
            inputStream = null;
            return inputStream;
        }
    }
 
}
