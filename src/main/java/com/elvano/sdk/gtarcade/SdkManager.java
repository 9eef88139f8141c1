/*
 * Acts as the single public entry point the game calls: most methods first check through
 * InitManager that initialization has finished, and often that SdkConfig holds a logged-in
 * account, then hand the request to a module singleton such as UiManager, UpgradeManager,
 * LoginManager, BindManager or WebManager. init must run first, because it stores the GameConfig
 * in mGameConfig, which the URL-building and role-tracking methods read later. Login and language
 * entry points reload the string resources from the saved "language_dir" preference before showing
 * UI. getHttpDNS chains two asynchronous DNS-over-HTTPS lookups, IPv4 first and then IPv6, into
 * one JSON string passed to a callback.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.libraries.play.games.inputmapping.Input;
import com.elvano.analysis.AnalysisSDK;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.BindCheckEmailCallback;
import com.elvano.sdk.gtarcade.callback.BindEmailCallback;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.InitCallback;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.OnHttpDnsCallback;
import com.elvano.sdk.gtarcade.callback.OnHttpRequestCallback;
import com.elvano.sdk.gtarcade.callback.PayCallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.callback.UserNameCallback;
import com.elvano.sdk.gtarcade.common.oauth.facebook.FacebookManager;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtaMonitorUtils;
import com.elvano.sdk.gtarcade.common.util.LanguageReader;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.util.UrlUtils;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.PayConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.account.AccountManager;
import com.elvano.sdk.gtarcade.module.account.bind.BindManager;
import com.elvano.sdk.gtarcade.module.account.pay.ComplianceCallback;
import com.elvano.sdk.gtarcade.module.account.pay.JaPayComplianceManager;
import com.elvano.sdk.gtarcade.module.account.upgrade.UpgradeManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.exit.LogoutCallback;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.elvano.sdk.gtarcade.module.input.MyInputMapProvider;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.sdk.gtarcade.module.web.WebManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps SDK state in one lazily created instance; mGameConfig is the only instance field.
 */
public final class SdkManager {

    private static SdkManager sSdkManager;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance; later calls return that same object.
     */
    public static synchronized  SdkManager getInstance() {
        if (sSdkManager == null) {
            sSdkManager = new SdkManager();
        }
        return sSdkManager;
    }

    /**
     * A null account ends the call without any message, while an uninitialized SDK gets the toast
     * from isInited. Only guest accounts are sent to the upgrade flow; other accounts are ignored.
     */
    public void guestUpgrade(Context context) {
        Account account = SdkConfig.getInstance().getAccount();
        if (!isInited(context) || account == null) {
            return;
        }
        if (account.isGuest()) {
            UpgradeManager.getInstance().guestUpgrade(context);
        }
    }

    /**
     * Null until init receives a non-null config, and never cleared here, which is why enterGame,
     * levelUp and myCenter check it before use.
     */
    private GameConfig mGameConfig;

    public void init(Context context, final GameConfig gameConfig, final InitCallback callback) {
        // With no config, init shows a toast and stops before anything else runs, so InitManager
        // stays uninitialized and the InitCallback is never called.
        if(gameConfig == null){
            ToastUtils.show(context, Tools.getString(context, "gta_uninitialized"));
            return;
        }

        GtaLog.initAdLog(context);//初始化广告日志输出
        // Restores a language saved by setLanguageDir in an earlier session, so the first dialogs
        // already use it.
        String languageDir = PreferenceTools.getString(context,"language_dir");
        GtaLog.i("语言初始化:"+languageDir);
        GtaLog.i("GTA版本号:" + getVersion() + " ,版本号Code:" + getVersionCode());
        if(!TextUtils.isEmpty(languageDir)){
            LanguageReader.getInstance().setPath(languageDir);
        }

        // Stored before the analysis setup below, because that setup reads this config, and the
        // URL builders read it again later.
        mGameConfig = gameConfig;

        FacebookManager.getInstance().init(context);

        // 是否调用数据统计
        GtaAnalysisUtils.getInstance().isInvokeAnalysis(mGameConfig);

        // 数据上传初始化
        GtaMonitorUtils.getInstance().initYZMonitorUtils(context);

        GtaLog.d("是否开启3.0.0版数据统计 = " + gameConfig.isOpenAnalysis());
        // The analysis SDK starts only when the game config enables it; the monitor utilities
        // above start in every case.
        if (gameConfig.isOpenAnalysis()) {
            AnalysisSDK.getInstance().init(context, true);
        }

        // InitManager reports through the callback and owns the isInited flag that gates login,
        // payment, linking and the other entry points.
        InitManager.getInstance().init(context, callback, gameConfig);

        GtaLog.d("游戏名称 = " + Tools.getAppName(context));
        // These two calls only log signing information used to configure the app with third-party
        // logins.
        Tools.printKeyHash(context);
        Tools.printSHA1(context);
    }

    public void login(Context context, LoginCallback callback) {

        // The analytics events are sent before the init check, so they are recorded even when
        // login is then refused.
        GtaAnalysisUtils.getInstance().reportFirst("BeginLogin", "开始登录", "1");
        GtaAnalysisUtils.getInstance().reportFirst("Login", "登录", "2");

        if (!isInited(context)) {
            return;
        }

        // Clearing and then setting the path reloads the strings, so a language changed since init
        // takes effect on the login screen.
        LanguageReader.getInstance().clear(context);
        String languageDir = PreferenceTools.getString(context,"language_dir");
        if(!TextUtils.isEmpty(languageDir)){
            LanguageReader.getInstance().setPath(languageDir);
        }

        UiManager.getInstance().login(context, callback);
    }


    /**
     * Unlike login, this entry makes no init check and forwards straight to UiManager.
     */
    public void automaticLoginPage(Context context, LoginCallback callback) {
        UiManager.getInstance().automaticLoginPage(context, callback);
    }


    /**
     * Showing the toast is a side effect that callers depend on: most methods that return early on
     * false give the user no other feedback.
     */
    private boolean isInited(Context context) {
        boolean isInited = InitManager.getInstance().isInited();
        if (!isInited) {
            ToastUtils.show(context, Tools.getString(context, "gta_uninitialized"));
        }
        return isInited;
    }

    /**
     * 查询bcore账号是否绑定
     *
     * @param context
     * @param callback
     */
    public void queryLinkStatus(Context context, LinkStatusCallback callback) {
        if (!isInited(context)) {
            return;
        }
        UpgradeManager.getInstance().queryLinkStatus(context, callback);
    }

    /**
     * bcore账号绑定，分别对应游客绑定账号和账号切换
     *
     * @param context
     * @param accountTag 游客绑定/切换的账户标识
     *                   0谷歌账号
     *                   1邮箱账号
     *                   2FACEBOOK 账号
     *                   3苹果账号
     * @param callback
     */
    public void accountLink(Context context, int accountTag, AccountLinkCallback callback) {
        // Fails through the callback with code -1 when the SDK is not initialized or no account is
        // stored. This overload always passes isSwitch as false.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            callback.onFailed(-1, "account is null,bind failure");
            return;
        }
        UpgradeManager.getInstance().accountLink(context, accountTag, callback, false);
    }

    /**
     * bcore账号绑定，分别对应游客绑定账号和账号切换
     *
     * @param context
     * @param accountTag 游客绑定/切换的账户标识
     *                   0谷歌账号
     *                   1邮箱账号
     *                   2FACEBOOK 账号
     *                   3苹果账号
     * @param callback
     */
    public void accountLink(Context context, int accountTag, AccountLinkCallback callback, boolean isSwitch) {
        // Same checks as the three-argument overload, but the caller chooses isSwitch, which
        // UpgradeManager uses to tell account switching from guest binding.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            callback.onFailed(-1, "account is null,bind failure");
            return;
        }
        UpgradeManager.getInstance().accountLink(context, accountTag, callback, isSwitch);
    }

    public void logout(Context context, LogoutCallback callback) {
        if (!isInited(context)) {
            return;
        }
        UiManager.getInstance().logout(context, callback);
    }

    public void userAgreement(Context context, String userAgreementType, UserAgreementCallback callback) {
        // An empty type or "EU" is rejected with code -1. Any other value opens the agreement with
        // the second argument set to true, and the type string itself is not forwarded.
        if (TextUtils.isEmpty(userAgreementType) || "EU".equals(userAgreementType)) {
            callback.onFailed(-1, "参数错误，未指定调用的用户隐私类型，协议类型 = " + Tools.userAgreementType(userAgreementType));
            return;
        }
        UiManager.getInstance().userAgreement(context, true, callback);
    }

    public void jaPayCompliance(Context context, ComplianceCallback complianceCallback, String url) {
        JaPayComplianceManager.getInstance().jaPayCompliance(context, complianceCallback, url);
    }

    public void euCompliance(Context context, EUSelectcallback callback) {
        // Has no isInited check: it relies on the stored GameConfig. It fails with code 230 when
        // init has not stored a config or when the config turns off the EU compliance screen.
        if (getInstance().getConfig() == null || !getInstance().getConfig().isShowEUCompliance()) {
            callback.onFailed(230, "该应用设置开启欧盟协议");
            return;
        }
        UiManager.getInstance().selectRegion(context, callback);
    }

    public void webPay(Context context, PayConfig payConfig, PayCallback callback) {
        // Both an uninitialized SDK and a missing account are reported to the callback with code
        // -1 before any URL is built.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            callback.onFinish(-1, "支付失败，未初始化或者账号信息丢失");
            return;
        }


        String webPayUrl = "https://pay.sdk.example/mpay/sdk/index";
        // A non-empty web-pay URL from the server config overrides the built-in default.
        if (SdkConfig.getInstance().getWebPayConfig() != null && !TextUtils.isEmpty(SdkConfig.getInstance().getWebPayConfig().getValue())) {
            GtaLog.i("webPayConfig Url :" + SdkConfig.getInstance().getWebPayConfig().getValue());
            webPayUrl = SdkConfig.getInstance().getWebPayConfig().getValue();
        }
        // The separator depends on whether the base already has a query string: a base ending in
        // "/index" gets "?", while a base with "?x=1" gets "&". UrlUtils receives the separator,
        // and its result is appended directly to the base.
        String joinChart = webPayUrl.contains("?") ? "&" : "?";
        String params = UrlUtils.getPayParams(context, joinChart, payConfig,mGameConfig);
        GtaLog.i("webPay Url :" + webPayUrl + params);
        GtaAnalysisUtils.getInstance().reportFirst("Recharge", "充值", "9");
        GtaAnalysisUtils.getInstance().reportSecond("WebRecharge", "网页充值", "9.1");
        UiManager.getInstance().loadPayWeb(context, webPayUrl + params, callback);
    }


    public void myCenter(Context context, LogoutCallback callback) {
        // Shows a toast on failure rather than calling the logout callback, so the callback is not
        // invoked in that case.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            ToastUtils.show(context, Tools.getString(context, "gta_data_exception"));
            return;
        }
        if (mGameConfig != null) {
            // The default base already contains "?", so joinChart is "&". Its "/cn/" segment is
            // first swapped for the user's language; with language "ko" it becomes "/kr/".
            String defaultUrl = "https://account.sdk.example/cn/sdk?";
            defaultUrl = getMyCenterUrl(defaultUrl, context);
            String joinChart = defaultUrl.contains("?") ? "&" : "?";
            String params = UrlUtils.getParams(context, joinChart, mGameConfig);
            GtaLog.d("个人中心Url =" + defaultUrl + params);
            GtaAnalysisUtils.getInstance().reportFirst("Other", "拓展模块", "8");
            GtaAnalysisUtils.getInstance().reportSecond("PersonalCenter", "使用个人中心功能", "8.2");
            WebManager.getInstance().myCenter(context, defaultUrl + params, callback);
        } else {
            // Without a game config, this asks InitManager to fetch the config again and shows a
            // network error. The user has to open the center again once that fetch completes.
            InitManager.getInstance().getConfig(context);
            ToastUtils.show(context, Tools.getString(context, "gta_network_error"));
        }
    }

    /**
     * Maps the SDK language code to the code the account site uses: ko to kr, ja to jp, zh_cn to
     * cn and in to id. Other codes pass through unchanged. Only a "/cn/" segment is replaced, so a
     * base without it is returned as given.
     */
    private String getMyCenterUrl(String center, Context context) {
        String mLanguage = UrlUtils.getLanguage(context);
        GtaLog.d("getMyCenterUrl()... getLanguage == " + mLanguage);
        if (!TextUtils.isEmpty(mLanguage)) {
            if ("ko".equals(mLanguage)) {
                mLanguage = "kr";
            } else if ("ja".equals(mLanguage)) {
                mLanguage = "jp";
            } else if ("zh_cn".equals(mLanguage)) {
                mLanguage = "cn";
            } else if ("in".equals(mLanguage)) {
                mLanguage = "id";
            }
        }
        GtaLog.d("getMyCenterUrl()... mLanguage == " + mLanguage);
        String mCenter = center;
        if (center.contains("/cn/")) {
            mCenter = center.replace("/cn/", "/" + mLanguage + "/");
        }
        GtaLog.d("getMyCenterUrl()... centerUrl == " + mCenter);
        return mCenter;
    }

    /**
     * Uses the same mapping as getMyCenterUrl, except that zh_cn becomes zh, and it fills a "/%s/"
     * placeholder instead of "/cn/". For example, a URL containing "/%s/" with language ja gets
     * "/jp/" there.
     */
    public String getBindAccountPrivacyUrl(String url, Context context) {
        String mLanguage = UrlUtils.getLanguage(context);
        GtaLog.d("getBindAccountPrivacyUrl()... getLanguage == " + mLanguage);
        if (!TextUtils.isEmpty(mLanguage)) {
            if ("ko".equals(mLanguage)) {
                mLanguage = "kr";
            } else if ("ja".equals(mLanguage)) {
                mLanguage = "jp";
            } else if ("zh_cn".equals(mLanguage)) {
                mLanguage = "zh";
            } else if ("in".equals(mLanguage)) {
                mLanguage = "id";
            }
        }

        GtaLog.d("getBindAccountPrivacyUrl()... mLanguage == " + mLanguage);
        String mUrl = url;
        if (url.contains("/%s/")) {
            mUrl = url.replace("/%s/", "/" + mLanguage + "/");
        }
        GtaLog.d("getBindAccountPrivacyUrl()... centerUrl == " + mUrl);
        return mUrl;
    }

    public void queryGTaUserName(Context context, UserNameCallback callback) {
        AccountManager.getInstance().queryGTaUserName(context, callback);
    }

    /**
     * 手柄映射
     */
    public void registerInput(Activity activity,Map<String, Object> mElementMap) {
        GtaLog.i("registerInput:");
        if (!mElementMap.isEmpty()) {
            for (Map.Entry<String, Object> item : mElementMap.entrySet()) {
                GtaLog.i("key=" + item.getKey() + ",value=" + item.getValue());
            }
        }
        Input.getInputMappingClient(activity).setInputMappingProvider(new MyInputMapProvider(mElementMap));
    }


    public void support(Context context) {
        // Returns without any message when the account is missing; when the SDK is uninitialized,
        // the only feedback is isInited's toast.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            return;
        }
        GtaLog.i("语言输出：" + PreferenceTools.getString(context, "language_dir"));

        InitConfig supportConfig = SdkConfig.getInstance().getSupportConfig();
        // The support URL comes only from the server config; if that config has not arrived, this
        // requests it again and shows a network error.
        if (supportConfig != null) {

            String mSupportUrl = supportConfig.getValue();
            String joinChart = mSupportUrl.contains("?") ? "&" : "?";
            String params = UrlUtils.getParams(context, joinChart, mGameConfig);
            GtaLog.i("bcore客服:" + mSupportUrl + params);
            GtaAnalysisUtils.getInstance().reportFirst("Other", "拓展模块", "8");
            GtaAnalysisUtils.getInstance().reportSecond("CustomerService", "使用客服功能", "8.1");
            // Tools.isUserBrowser decides whether support opens in an external browser or in the
            // SDK's own web view.
            boolean isUserBrowser = Tools.isUserBrowser();
            if (isUserBrowser) {
                openUrlInBrowser(context, mSupportUrl + params);
            } else {
                UiManager.getInstance().loadWeb(context, mSupportUrl + params, false, true, 2);
            }
        } else {
            InitManager.getInstance().getConfig(context);
            ToastUtils.show(context, Tools.getString(context, "gta_network_error"));
        }
    }

    private void openUrlInBrowser(final Context context, String mSupportUrl) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(mSupportUrl));
        // resolveActivity checks that some app can handle the VIEW intent before starting it, so a
        // device with no browser gets a log line instead of an ActivityNotFoundException.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        } else {
            GtaLog.e("Browser is not found");
        }
    }

    /**
     * Returns null until init has been called with a non-null config.
     */
    public GameConfig getConfig() {
        return mGameConfig;
    }


    /**
     * A hard-coded SDK version string, logged by init; getVersionCode returns the same digits as
     * an integer.
     */
    public static String getVersion() {
        return "3.4.7";
    }

    public static int getVersionCode() {
        return 347;
    }


    /**
     * 设置SDK内弹框的语言
     * @param context
     * @param languageDir 语言路径标签
     */
    public void setLanguageDir(Context context, String languageDir) {
        // The value is saved first and then read back, so the path applied here is the one later
        // sessions will also restore. An empty value is saved, but no path is set after clear,
        // leaving the reader cleared.
        PreferenceTools.saveString(context,"language_dir",languageDir);
        Log.d("游戏设置的语言 = ", languageDir);
        GtaLog.d("游戏设置的语言 = "+languageDir);
        LanguageReader.getInstance().clear(context);
        String tempLanguageDir = PreferenceTools.getString(context,"language_dir");
        if (!TextUtils.isEmpty(tempLanguageDir)) {
            LanguageReader.getInstance().setPath(tempLanguageDir);
        }
    }

    /**
     * 设置用户等级等数据，方便用户在客服对话的时候可以及时获取玩家信息
     *
     * @param roleId     角色ID
     * @param roleName   角色名
     * @param level      角色等级
     * @param vipLevel   角色VIP等级
     * @param serverId   当前玩家所在服务器编号
     * @param serverName 当前玩家所在服务器名称
     */
    public void enterGame(String roleId, String roleName, int level, int vipLevel, String serverId, String serverName) {
        // Role data is stored on the GameConfig so that later support and center pages can include
        // it. Calls made before init are dropped and only logged, so the game must call again
        // after init.
        if (mGameConfig != null) {
            mGameConfig.enterGame(roleId, roleName, level, vipLevel, serverId, serverName);
        } else {
            GtaLog.d(" enterGame,gta do not init,please enter game again");
        }
    }

    /**
     * 进入游戏后角色升级
     *
     * @param roleId     角色ID
     * @param roleName   角色名
     * @param level      角色等级
     * @param vipLevel   角色VIP等级
     * @param serverId   当前玩家所在服务器编号
     * @param serverName 当前玩家所在服务器名称
     */
    public void levelUp(String roleId, String roleName, int level, int vipLevel, String serverId, String serverName) {
        // Like enterGame, an update made before init is lost rather than queued.
        if (mGameConfig != null) {
            mGameConfig.levelUp(roleId, roleName, level, vipLevel, serverId, serverName);
        } else {
            GtaLog.d("levelUp,gta do not init,please enter game again");
        }
    }

    /**
     * oauth第三方登录方法
     */
    public boolean oauthLogin(Activity context, LoginCallback callback, int loginType, boolean isAutoLogin) {
        // Returns LoginManager's result when initialized. Otherwise it reports code -2 to a
        // non-null callback and returns false; a null callback is allowed on that path.
        GtaAnalysisUtils.getInstance().reportFirst("BeginLogin", "开始登录", "1");
        GtaAnalysisUtils.getInstance().reportFirst("Login", "登录", "2");

        if (isInited(context)) {
            LanguageReader.getInstance().clear(context);
            String languageDir = PreferenceTools.getString(context, "language_dir");
            if (!TextUtils.isEmpty(languageDir)) {
                LanguageReader.getInstance().setPath(languageDir);
            }
            return LoginManager.getInstance().oauthLogin(context, callback, loginType, isAutoLogin);
        } else {
            if (callback != null) {
                callback.onFailed(-2, "登录失败，SDK为初始化");
            }
            return false;
        }

    }

    public void isBindEmail(Context context, BindCheckEmailCallback callback) {
        // A null callback ends the call before the init check, so not even the uninitialized toast
        // appears.
        if (callback == null)
            return;
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            callback.onBindCheck(false, "uninitialized or not login");
            return;
        }
        BindManager.getInstance().requestCheckBindEmail(context, callback);
    }

    public void bindEmail(Context context, BindEmailCallback callback) {
        // A null callback is tolerated on the failure path, but on success it is passed on to
        // BindManager unchanged.
        if (!isInited(context) || SdkConfig.getInstance().getAccount() == null) {
            if (callback != null) {
                callback.onBindEmail(false, null, "uninitialized or not login");
            }
            return;
        }
        BindManager.getInstance().bind(context, callback);
    }

    /**
     * 多账号界面
     *
     * @param context
     * @param logoutCallback
     */
    public void showLoginMenu(Context context, LoginCallback logoutCallback) {
        if (!isInited(context)) {
            return;
        }
        LoginManager.getInstance().showLoginMenu(context, logoutCallback);
    }

    /**
     * 获取httpdns的接口，返回Json，params有host、ipv4、ipv6
     * ipv4、ipv6都是json数组
     *
     * @param host
     * @param callback
     */
    public void getHttpDNS(String host, OnHttpDnsCallback callback) {
        GtaLog.i("getHttpDNS  host:" + host);
        // The request goes to the Google Public DNS JSON API by IP address, so the lookup does not
        // itself need system DNS. The Host header names the service so the server can route the
        // request.
        Map<String, String> header = new HashMap<String, String>();
        String getUrl = "https://8.8.8.8/resolve?name=" + host + "&type=A";
        header.put("Host", "dns.google");

        try {
            // The result skeleton is built before any request, so every later path can still
            // return JSON with host, ipv4 and ipv6 keys. The arrays are final so the anonymous
            // callbacks can fill them in place.
            JSONObject jsonObject = new JSONObject();
            final JSONArray ipv4Array = new JSONArray();
            final JSONArray ipv6Array = new JSONArray();
            jsonObject.put("host", host);
            jsonObject.put("ipv4", ipv4Array);
            jsonObject.put("ipv6", ipv6Array);
            final JSONObject resultJson = jsonObject;

            // The request is asynchronous; this method returns at once, and the callback is
            // reached only after the IPv6 stage that this handler starts.
            UrlUtils.httpRequest(getUrl, header, new OnHttpRequestCallback() {
                @Override
                public void onResult(String result) {
                    GtaLog.i("getHttpDNS onResult:" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray answerArray = object.optJSONArray("Answer");
                        // Only answers of type 1, the A records matching the type=A query, are
                        // kept; records of any other type in the answer are skipped. For example,
                        // an Answer holding one alias record and one type 1 record adds a single
                        // address to ipv4.
                        for (int i = 0; i < answerArray.length(); i++) {
                            JSONObject hostObject = answerArray.optJSONObject(i);
                            if (hostObject.optInt("type") == 1) {
                                String newHost = hostObject.optString("data");
                                GtaLog.i("getHttpDNS new host:" + newHost);
                                ipv4Array.put(newHost);
                            }
                        }
                        resultJson.put("ipv4", ipv4Array);
                        getHttpDNSV6(host, ipv6Array, resultJson, callback);

                    } catch (Throwable e) {
                        GtaLog.i("getHttpDNS error");
                        e.printStackTrace();
                        getHttpDNSV6(host, ipv6Array, resultJson, callback);
                    }

                }
            });
        } catch (JSONException e) {
            // Reached only if building the skeleton throws. It sends an empty result straight to
            // the callback and does not attempt either lookup; if even that fails, the inner catch
            // swallows the error and no result is sent.
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray ipv4Array = new JSONArray();
                JSONArray ipv6Array = new JSONArray();
                jsonObject.put("host", host);
                jsonObject.put("ipv4", ipv4Array);
                jsonObject.put("ipv6", ipv6Array);
                callback.onResult(jsonObject.toString());
            } catch (Throwable ex) {

            }

            e.printStackTrace();
        }

    }

    /**
     * The second stage of getHttpDNS. Whether parsing succeeds or fails, and when setting up the
     * request throws, it finishes by passing resultJson to the callback, so IPv4 addresses already
     * collected are kept.
     */
    private void getHttpDNSV6(String host, final JSONArray ipv6Array, final JSONObject resultJson, final OnHttpDnsCallback callback) {
        GtaLog.i("getHttpDNSV6 host:" + host);
        String getUrl = "";
        Map<String, String> header = new HashMap<String, String>();
        try {
            // An IPv6 literal has to be bracketed inside a URL. Reaching the resolver over IPv6
            // means this stage depends on the device having an IPv6 route.
            getUrl = "https://[2001:4860:4860::8888]/resolve?name=" + host + "&type=AAAA";
            header.put("Host", "dns.google");

            UrlUtils.httpRequest(getUrl, header, new OnHttpRequestCallback() {
                @Override
                public void onResult(String result) {
                    GtaLog.i("getHttpDNSV6 onResult:" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray answerArray = object.optJSONArray("Answer");
                        for (int i = 0; i < answerArray.length(); i++) {
                            JSONObject hostObject = answerArray.optJSONObject(i);
                            // Type 28 is the AAAA record type, which matches the type=AAAA query.
                            if (hostObject.optInt("type") == 28) {
                                String newHost = hostObject.optString("data");
                                GtaLog.i("getHttpDNSv6 new host:" + newHost);
                                ipv6Array.put(newHost);
                            }
                        }
                        resultJson.put("ipv6", ipv6Array);
                        callback.onResult(resultJson.toString());
                    } catch (Exception e) {
                        GtaLog.i("getHttpDNSV6 error");
                        callback.onResult(resultJson.toString());
                    }
                }
            });
        } catch (Throwable e) {
            callback.onResult(resultJson.toString());
        }
    }

    /**
     * The host activity must forward its results here. They are logged and passed to
     * UpgradeManager, which handles the account-linking flows that accountLink starts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        GtaLog.d("onActivityResult, requestCode: " + requestCode + " ,resultCode: " + resultCode + " ,data: " + data);
        UpgradeManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }


}
