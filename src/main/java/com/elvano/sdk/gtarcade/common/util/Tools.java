package com.elvano.sdk.gtarcade.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.bcore.utils.AppUtils;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.view.InputLayoutNew;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;

import java.security.MessageDigest;

/**
 * The account SDK's helpers: texts and resources, input rules, the server config's switches,
 * device data, the common request parameters and the guest kept on external storage.
 */
public final class Tools {
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    private Tools() {
    }

    /**
     * The SDK's text of the key in the player's language (LanguageReader).
     */
    public static String getString(Context context, String key) {
        return LanguageReader.getInstance().getString(context, key);
    }

    /**
     * The integer resource of the name, or 0.
     */
    public static int getInteger(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    /**
     * The colour resource of the name, or 0 (transparent).
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    /**
     * True for an email address; otherwise the player is asked for one.
     */
    public static boolean isAccountLegitimate(Context context, String account) {
        if (isAccountLegitimate(account)) {
            return true;
        }
        ToastUtils.show(context, getString(context, "gta_input_email"));
        return false;
    }

    public static boolean isAccountLegitimate(String account) {
        return !TextUtils.isEmpty(account) && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /**
     * True for a password of 6 to 20 characters; otherwise the player is told the rule.
     */
    public static boolean isPswLegitimate(Context context, String password) {
        if (password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX) {
            return true;
        }
        ToastUtils.show(context, getString(context, "gta_password_rule"));
        return false;
    }

    public static boolean isPswLegitimateEx(InputLayoutNew layout) {
        return isPswLegitimate(layout.getContext(), layout.getText());
    }

    private static boolean isConfigOn(InitConfig config) {
        return config != null && "1".equals(config.getValue());
    }

    public static boolean isUserBrowser() {
        return isConfigOn(SdkConfig.getInstance().getConfig("is_user_browser"));
    }

    public static boolean isSawaLoginModel() {
        return isConfigOn(SdkConfig.getInstance().getConfig("is_sawa_login_model"));
    }

    public static boolean isJumpGta() {
        return isConfigOn(SdkConfig.getInstance().getConfig("is_jump_gta"));
    }

    public static boolean isOpenDeviceIdLogin() {
        return isConfigOn(SdkConfig.getInstance().getConfig("is_open_device_id_login"));
    }

    public static boolean isOpenGuestBindDeviceId() {
        return isConfigOn(SdkConfig.getInstance().getConfig("is_open_guest_bind_device_id"));
    }

    /**
     * True when the game shows the EU compliance and the server places the player in the EU.
     */
    public static boolean isJumpEU() {
        GameConfig config = SdkManager.getInstance().getConfig();
        CountryResponse.InitCountry country = SdkConfig.getInstance().getEuCountry();
        return config != null && config.isShowEUCompliance() && country != null && "EU".equals(country.getLocation());
    }

    /**
     * True when the player agreed to another version of the agreement than the server's.
     */
    public static boolean judgeGtaAgreementCode(Context context) {
        InitConfig version = SdkConfig.getInstance().getGdprVersion();
        String agreed = PreferenceTools.getSaveString(context, "gta_agreement_data", "gta_agreement_version_code");
        return version != null && !TextUtils.isEmpty(version.getValue()) && !TextUtils.isEmpty(agreed)
                && !version.getValue().equals(agreed);
    }

    /**
     * True when the SDK may use external storage: always from Android 10, else with the permission.
     */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A guest login shows its loading dialog unless it is the one-tap guest login.
     */
    public static boolean isGuestLoginShowLoading(boolean isOauthGuestLogin) {
        return !isOauthGuestLogin;
    }

    /**
     * True for a landscape orientation of the SDK's pages (the game's, else landscape).
     */
    public static boolean screenOrientation() {
        GameConfig config = SdkManager.getInstance().getConfig();
        int orientation = config == null ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : config.getOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    public static boolean isNotchScreen(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String userAgreementType(String type) {
        return TextUtils.isEmpty(type) ? "empty" : type;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Logs the app's signing key hashes (Base64 SHA-1), which the sign-in consoles ask for.
     */
    public static void printKeyHash(Context context) {
        for (byte[] digest : signatureDigests(context)) {
            GtaLog.d("KeyHash: " + Base64.encodeToString(digest, Base64.NO_WRAP));
        }
    }

    /**
     * Logs the app's signing certificates' SHA-1 in hex.
     */
    public static void printSHA1(Context context) {
        for (byte[] digest : signatureDigests(context)) {
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            GtaLog.d("SHA1: " + hex);
        }
    }

    @SuppressWarnings("deprecation")
    private static byte[][] signatureDigests(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return new byte[0][];
            }
            byte[][] digests = new byte[signatures.length][];
            for (int i = 0; i < signatures.length; i++) {
                digests[i] = MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray());
            }
            return digests;
        } catch (Exception e) {
            GtaLog.e("signature: " + e);
            return new byte[0][];
        }
    }

    /**
     * Reports a request that timed out, by login type.
     */
    public static void sendTimeout(Context context, String type) {
        GtaMonitorUtils.getInstance().reportMonitor("RequestTimeout", "请求超时", -1, type);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVerion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device-fingerprint id; "" as no fingerprint service is in this app.
     */
    public static String getShumeiId(Context context) {
        return "";
    }

    /**
     * Adds the game's ids, the SDK's version and the time to a request.
     */
    public static void completeRequest(RequestParams params) {
        completeRequest(params, null);
    }

    /**
     * Adds the common parameters and, with a session key, a sign of the time made with the key
     * (the key itself is not sent).
     */
    public static void completeRequest(RequestParams params, String sessionKey) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        GameConfig config = SdkManager.getInstance().getConfig();
        if (config != null) {
            params.addBodyParameter("app_id", config.getAppId());
            params.addBodyParameter("game_id", config.getGameId());
            params.addBodyParameter("op_id", config.getOpId());
            params.addBodyParameter("op_game_id", config.getOpGameId());
        }
        params.addBodyParameter("sdk_version", SdkManager.getVersion());
        params.addBodyParameter("time", time);
        if (!TextUtils.isEmpty(sessionKey)) {
            params.addBodyParameter("sign", CryptUtils.getMD5(time + sessionKey));
        }
    }

    /**
     * The common parameters and the player's language.
     */
    public static void completeRequestLang(RequestParams params) {
        completeRequest(params);
        Context context = InitManager.getInstance().getContext();
        if (context != null) {
            params.addBodyParameter("lang", UrlUtils.getLanguage(context));
        }
    }

    /**
     * Marks a login that may wait in the server's login queue.
     */
    public static void completeQueue(RequestParams params) {
        params.addBodyParameter("queue", "1");
    }

    public static <T> T parseJson(String text, Class<T> type) {
        try {
            return TextUtils.isEmpty(text) ? null : JSON.parseObject(text, type);
        } catch (RuntimeException e) {
            GtaLog.e("parseJson: " + e);
            return null;
        }
    }

    public static String toJson(Object object, Class<?> type) {
        return JSON.toJSONString(object);
    }

    /**
     * The asset's text, or "" when the app has no such asset.
     */
    public static String readAssert(Context context, String name) {
        return AppUtils.readFileToString(context, name);
    }

    /**
     * The guest kept on external storage, as a guest account, or null.
     */
    public static Account getSDGuestAccount(Context context) {
        User guest = SDCardUtils.getGuest();
        if (guest == null) {
            return null;
        }
        Account account = new Account();
        account.setType(AuthInfo.TYPE_GUEST);
        account.setUsername(guest.getUsername());
        account.setPassword(guest.getPassword());
        account.setUuid(guest.getUuid());
        return account;
    }

    public static void setGuestAccountToSD(Context context, User user) {
        SDCardUtils.saveGuest(user);
    }

    /**
     * Replaces the kept guest with the user (the same guest with a new password or its uuid).
     */
    public static void setUpdateSDGuestAccount(Context context, User user) {
        SDCardUtils.saveGuest(user);
    }

    /**
     * Forgets the kept guest when it is the named one.
     */
    public static void deleteGuest(Context context, String username) {
        User guest = SDCardUtils.getGuest();
        if (guest != null && guest.getUsername().equals(username)) {
            SDCardUtils.deleteGuestNew(context);
        }
    }
}
