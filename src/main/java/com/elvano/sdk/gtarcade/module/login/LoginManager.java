/*
 * Routes the SDK's logins: from the stored sessionId, the local Account table and usernames on
 * external storage, it chooses whether to resume a session, list history accounts, open the main
 * login screen or log in as a guest. It also sends the guest, password, third-party, device-ID,
 * verify and activation requests. One shared instance holds the lazily built database and HTTP
 * helpers, the game's LoginCallback, and flags that asynchronous callbacks read after the entry
 * method returns. On success most paths save the account, then the session, close the SDK screen,
 * and then run the activation check or the callback. A deleted-account reply opens restore
 * instead.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest.HttpMethod;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.gtarcade.PermissionActivity;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.callback.AccountRestoreCallback;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.callback.ProgressRequestCallback;
import com.elvano.sdk.gtarcade.callback.RetryProgressRequestCallback;
import com.elvano.sdk.gtarcade.common.oauth.OAuthUser;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.GtaMonitorUtils;
import com.elvano.sdk.gtarcade.common.util.GtarcadeHttp;
import com.elvano.sdk.gtarcade.common.util.PermissionUtils;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.constant.Errors;
import com.elvano.sdk.gtarcade.module.UiManager;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.Action;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.OnCommonListener;
import com.elvano.sdk.gtarcade.module.base.OnRequestListener;
import com.elvano.sdk.gtarcade.module.base.User;
import com.elvano.sdk.gtarcade.module.base.response.AccountData;
import com.elvano.sdk.gtarcade.module.base.response.AccountRestore;
import com.elvano.sdk.gtarcade.module.base.response.AccountRestoreResponse;
import com.elvano.sdk.gtarcade.module.base.response.ActivationCodeResponse;
import com.elvano.sdk.gtarcade.module.base.response.BaseResponse;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.base.response.Session;
import com.elvano.sdk.gtarcade.module.base.response.SessionResponse;
import com.elvano.sdk.gtarcade.module.exit.LogoutManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that keeps login state between calls. The public request methods (loginRequest,
 * guestLoginRequest, verify, oauthRequest, activationCodeRequest) read mCallback and the helpers
 * left by an earlier entry call, because nothing in this class resets them between logins.
 */
public final class LoginManager {

    /**
     * Created on the first getInstance call and kept in a static field, so the same instance and
     * its fields live for the whole process.
     */
    private static LoginManager sLoginManager;

    /**
     * Helper for the Account table. It stays null until init runs, so any method that queries
     * relies on init having been called first, either itself or by the method that led to it.
     */
    private DbUtils mDbUtils;
    /**
     * Sender reused by most requests. oauthRequestImpl builds a new GtarcadeHttp for each call
     * instead.
     */
    private GtarcadeHttp mHttpUtils;
    /**
     * Listener that receives the final success, switch-success or failure. Each entry call that
     * passes a callback overwrites it, so a second login started before the first finishes takes
     * over its result. guestLogin keeps the old value when given null.
     */
    private LoginCallback mCallback;
    /**
     * Continuation for a login that hit a deleted account. accountDelete sets it, and
     * accountRestore invokes it with the Session rebuilt from the restore reply.
     */
    private AccountRestoreCallback mAccountRestoreCallback;
    /**
     * Copied from guestLogin and read later, inside guestRegister's listener and when
     * deviceIdLogin or guestLoginRequest builds its request callback. It therefore reflects the
     * most recent guestLogin call, not the one whose request is in flight.
     */
    private boolean isOauthGuestLogin = false; // 是否游客单登录
    /**
     * Receives the outcome of the region selection. selectRegion stores it (possibly null) and
     * euSelectSuccess fires it.
     */
    private EUSelectcallback mEUCallback;
    /**
     * When false, guestRegister sends the guest credentials through checkPermission(Context,
     * User), which may show a storage prompt before logging in. When true, they are written to
     * external storage and the request is sent directly. guestLogin sets it from isHasCheck.
     */
    private boolean hasCheck = true;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static final synchronized LoginManager getInstance() {
        if (sLoginManager == null) {
            sLoginManager = new LoginManager();
        }
        return sLoginManager;
    }

    private LoginManager() {

    }

    /**
     * Silent login for games that want no picker. It resumes the last session when a stored
     * sessionId and at least one Account row both exist, and otherwise starts a guest login. A
     * database error leaves account null, so it is handled like an empty table and also ends in a
     * guest login.
     */
    public void accountLogin(Context context, LoginCallback callback) {
        init(context);
        this.mCallback = callback;
        // The sessionId preference is written by saveSession and by verify for autologin. Failure
        // branches in verify clear it, after which this check sends the user to a guest login.
        String sessionId = PreferenceTools.getString(context, "sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            // isHasCheck false makes guestRegister route the credentials through the
            // storage-permission check before the request. The four-argument guestLogin is reached
            // with the oauth-guest flag false.
            guestLogin(context, false, callback);
        } else {
            Account account = null;
            try {
                // orderBy with true sorts login_time descending, so this is the account saved most
                // recently. saveAccount and saveAccountToDb stamp login_time with the current time
                // on each login.
                account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            } catch (DbException e) {
            }
            if (account == null) {
                guestLogin(context, false, callback);
            } else {
                // Hands the account to the verify screen through LoginSuccessTips. No verify
                // request is sent from this method.
                verifyUi(context, account);
            }
        }
    }

    /**
     * Start-of-game entry point. It first copies stored GTA usernames to external storage, but
     * only until a copy succeeds. It then goes to oldLogin when any account is known, from the
     * database or from external storage. The region picker opens first only when no account is
     * known and Tools.isJumpEU is on.
     */
    public void loginWay(Context context, LoginCallback callback) {
        init(context);
        this.mCallback = callback;

        // Read before the try so that the catch can still hand the external list to oldLogin.
        List<Account> gtaAccList = SDCardUtils.getGtaAccount(context);
        // At most 100 rows are read, ordered by id. Both the migration and the any-account check
        // look only at those rows.
        try {
            // 查询本地数据库存储的所有账号,包括游客账号以及gta账号
            List<Account> accountList = mDbUtils.findAll(Selector.from(Account.class).orderBy("id", true).limit(100));
            //查询是否需要迁移数据
            boolean isCopy = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            // The copy_gta_account flag lives in the gta_account preference group. Once it is
            // true, the migration loop is skipped on every later call.
            GtaLog.i("是否迁移过gta账号:" + isCopy);
            // Migration runs only while the flag is unset and the table has rows. An empty table
            // leaves the flag unset, so a later call with rows will still migrate.
            if (!isCopy && (accountList != null && accountList.size() > 0)) {
                // Ends holding the result of the last GTA-type save. It stays false when no row is
                // a GTA account, so the flag is not set and the loop runs again next time. A
                // failed save breaks out at once, so true means every GTA row in the 100 read was
                // saved.
                boolean isTransferSucc = false;
                for (int i = 0; i < accountList.size(); i++) {
                    if (accountList.get(i).getType() == AuthInfo.TYPE_GTARCADE) {
                        GtaLog.debugLog("username:" + accountList.get(i).getUsername());
                        isTransferSucc = SDCardUtils.saveGtaAccount(context, accountList.get(i).getUsername());
                        if (!isTransferSucc) {
                            break;
                        }
                    }
                }
                GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + isTransferSucc);
                // Example: three rows, of which two are GTA accounts and both save: true, and the
                // flag is stored. If the second save fails, the loop stops there and the flag
                // stays unset.
                if (isTransferSucc) {
                    PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                }
                //账号类型: 0是游客,1是gta账号,2是facebook登录,3是twitter登录,4是google登录
            }
            GtaLog.debugLog("外部Gta账号:" + gtaAccList);
            GtaLog.debugLog("数据库账号:" + accountList);
            // Example: no database rows but two usernames on external storage still goes to
            // oldLogin and skips the region check. Only when both sources are empty does
            // Tools.isJumpEU choose between selectRegion and oldLogin.
            if ((accountList != null && accountList.size() > 0) || (gtaAccList != null && gtaAccList.size() > 0)) {
                oldLogin(context, callback, gtaAccList);
            } else {
                // 根据开关开启欧盟/EEA/英国的GDPR
                if (Tools.isJumpEU()) {
                    // 如果开关打开,则直接跳转到欧盟/EEA/英国的GDPR
                    selectRegion(context);
                } else {
                    // Region picking is off, so the empty-account case goes through oldLogin,
                    // which applies the agreement gate and then noAccountStart.
                    oldLogin(context, callback, gtaAccList);
                }
            }
        } catch (Exception e) {
            // Any exception inside the try, from the database or from storage, falls back to
            // oldLogin with the external list read before the try.
            GtaLog.i("loginWay,查询数据出错:" + e);
            oldLogin(context, callback, gtaAccList);
        }
    }

    /**
     * Opens a login screen on request. It repeats loginWay's one-time migration, then opens the
     * history screen when GTA rows, guest rows and external usernames add up to more than zero,
     * and the main login screen otherwise. Unlike oldLogin, the agreement and the stored session
     * play no part in the choice.
     */
    public void showLoginMenu(Context context, LoginCallback callback) {
        init(context);
        this.mCallback = callback;

        List<Account> gtaAccList = SDCardUtils.getGtaAccount(context);
        try {
            // 查询本地数据库存储的所有账号,包括游客账号以及gta账号
            List<Account> accountList = mDbUtils.findAll(Selector.from(Account.class).orderBy("id", true).limit(100));
            //查询是否需要迁移数据
            boolean isCopy = PreferenceTools.getBoolean(context, "gta_account", "copy_gta_account");
            GtaLog.i("是否迁移过gta账号:" + isCopy);
            if (!isCopy && (accountList != null && accountList.size() > 0)) {
                boolean isTransferSucc = false;
                for (int i = 0; i < accountList.size(); i++) {
                    if (accountList.get(i).getType() == AuthInfo.TYPE_GTARCADE) {
                        GtaLog.debugLog("username:" + accountList.get(i).getUsername());
                        isTransferSucc = SDCardUtils.saveGtaAccount(context, accountList.get(i).getUsername());
                        if (!isTransferSucc) {
                            break;
                        }
                    }
                }
                GtaLog.i("是否迁移数据库账号到外部存储卡成功:" + isTransferSucc);
                if (isTransferSucc) {
                    PreferenceTools.createSaveBoolean(context, "gta_account", "copy_gta_account", true);
                }
                //账号类型: 0是游客,1是gta账号,2是facebook登录,3是twitter登录,4是google登录
            }
            GtaLog.debugLog("外部Gta账号:" + gtaAccList);
            GtaLog.debugLog("数据库账号:" + accountList);
        } catch (Exception e) {
            GtaLog.i("loginWay,查询数据出错:" + e);
        }

        // Read only for the debug log below. It does not affect which screen opens here.
        String sessionId = PreferenceTools.getString(context, "sessionId");

        // Stays 0 when the count query throws, so the fallback below also chooses the main login
        // screen.
        long total = 0;
        // Counts only GTA and guest rows, so third-party accounts alone never open the history
        // screen. External usernames are added on top. Example: one guest row plus two external
        // usernames gives a total of 3.
        try {
            // 查询本地数据库存储的gta账号以及游客账号,再加上sd卡中的gta账号
            total = mDbUtils.count(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GTARCADE).or("type", "=", AuthInfo.TYPE_GUEST));
            if (gtaAccList != null && gtaAccList.size() > 0) {
                total += gtaAccList.size();
            }
        } catch (Exception e) {
            GtaLog.i("oldLogin,查询数据出错:" + e);
            loginUi(context);
        }
        GtaLog.debugLog("gta和游客账号数:" + total);
        GtaLog.debugLog("sessionId = " + sessionId);

        // 判断账号总数
        if (total > 0) {
            // Any positive total opens the history screen. Zero opens the main login screen.
            secondaryLoginUi(context);
        } else {
            loginUi(context);
        }
    }

    /**
     * Shared decision tree after migration. The agreement gate comes first. A missing session then
     * chooses between the history screen and noAccountStart. A session with a stored account goes
     * to verify, and a session without one goes to noAccountStart. Where an agreement step must
     * come first, UiManager.userAgreement receives the name of the step that would otherwise run.
     */
    private void oldLogin(Context context, LoginCallback callback, List<Account> gtaAccList) {
        init(context);
        this.mCallback = callback;
        // Acceptance of the general agreement is kept under agree_gta_agreement in the
        // gta_agreement_data group.
        boolean is_agree = PreferenceTools.getBoolean(context, "gta_agreement_data", "agree_gta_agreement");

        boolean isShowGTAAgreement = Tools.isJumpGta();
        GtaLog.d("显示GTASDK通用用户协议：" + isShowGTAAgreement + " ，已同意过用户隐私：" + is_agree);
        // The agreement screen opens and the method returns before any database read, so nothing
        // else happens in this call while the agreement is shown and not yet accepted.
        if (isShowGTAAgreement && !is_agree) {
            UiManager.getInstance().userAgreement(context);
            return;
        }
        // 判断sessionId是否为空
        String sessionId = PreferenceTools.getString(context, "sessionId");

        // Defaults used when the queries throw: account null and total 0.
        Account account = null;
        long total = 0;
        try {
            // 按登录时间降序查询最近登录的账号
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            // 查询本地数据库存储的gta账号以及游客账号,再加上sd卡中的gta账号
            total = mDbUtils.count(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GTARCADE).or("type", "=", AuthInfo.TYPE_GUEST));
            // External usernames add to the database count, as in showLoginMenu.
            if (gtaAccList != null && gtaAccList.size() > 0) {
                total += gtaAccList.size();
            }
        } catch (Exception e) {
            GtaLog.i("oldLogin,查询数据出错:" + e);
            loginUi(context);
        }
        GtaLog.debugLog("gta和游客账号数:" + total);
        GtaLog.debugLog("sessionId = " + sessionId);
        // Without a stored session, known GTA or guest accounts lead to the history screen,
        // possibly behind the agreement step, and none lead to noAccountStart.
        if (TextUtils.isEmpty(sessionId)) {
            // 判断账号总数
            if (total > 0) {
                // Tools.judgeGtaAgreementCode decides whether the agreement comes first. The
                // string names the screen that would otherwise open.
                if (Tools.judgeGtaAgreementCode(context)) {
                    UiManager.getInstance().userAgreement(context, "secondaryLoginUi");
                } else {
                    secondaryLoginUi(context);
                }
            } else {
                noAccountStart(context);
            }
        } else if (account == null) {
            // A session with no stored Account cannot be verified, so the device is treated as
            // having no account.
            noAccountStart(context);
        } else {
            // Same agreement decision as above, but the step named is verify, which needs the most
            // recent account found earlier.
            if (Tools.judgeGtaAgreementCode(context)) {
                UiManager.getInstance().userAgreement(context, "verifyUi");
            } else {
                verifyUi(context, account);
            }
        }
    }

    /**
     * Path for devices with no usable account. It opens the region picker when Tools.isJumpEU is
     * on, otherwise the agreement when judgeGtaAgreementCode says so, and otherwise the main login
     * screen.
     */
    private void noAccountStart(Context context) {
        // 根据开关开启欧盟/EEA/英国的GDPR
        if (Tools.isJumpEU()) {
            // 如果开关打开,则直接跳转到欧盟/EEA/英国的GDPR
            selectRegion(context);
        } else {
            if (Tools.judgeGtaAgreementCode(context)) {
                UiManager.getInstance().userAgreement(context);
            } else {
                loginUi(context);
            }
        }
    }

    /**
     * Opens the verify screen for a given account and passes googleRefundOrder along in the
     * intent. mCallback is left as an earlier call set it.
     */
    public void verifyLogin(Context context, Account account, String googleRefundOrder) {
        init(context);
        verifyUi(context, account, googleRefundOrder);
    }

    /**
     * Same session and account checks as accountLogin, but a missing session or account opens the
     * main login screen instead of starting a guest login. A database error is logged and counts
     * as no account.
     */
    public void verifyLogin(Context context) {
        init(context);
        String sessionId = PreferenceTools.getString(context, "sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            loginUi(context);
        } else {
            Account account = null;
            try {
                account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            } catch (DbException e) {
                GtaLog.i("verifyLogin 查询账号异常");
            }
            if (account == null) {
                loginUi(context);
            } else {
                verifyUi(context, account);
            }
        }
    }

    /**
     * Login for a single account type chosen by linkType. It returns true only for linkType 5 when
     * a stored session and account exist and the verify screen was started. Every other case
     * returns false, including guest, GTA and third-party types whose flow has just been started,
     * and any unknown linkType.
     */
    public boolean oauthLogin(Activity context, LoginCallback callback, int linkType, boolean isSDGuestLogin) {
        init(context);

        this.mCallback = callback;
        switch (linkType) {
            case AuthInfo.TYPE_GUEST:
                // Analytics for a guest login started through this method, sent before any
                // branching.
                GtaAnalysisUtils.getInstance().reportThird("GuestLogin", "游客单登录", "2.3.8");
                GameConfig gameConfig = SdkManager.getInstance().getConfig();
                // The storage-permission path is used only when the game config exists, guest
                // deletion is off, isSDGuestLogin is true and device-ID login is off. Any other
                // combination goes straight to the guest login with the oauth-guest flag set.
                if (gameConfig != null && !gameConfig.isIsdeleteGuest() && isSDGuestLogin && !Tools.isOpenDeviceIdLogin()) {
                    try {
                        // An existing guest row means credentials are already on hand, so the
                        // login goes ahead without asking for storage permission.
                        Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GUEST));
                        GtaLog.debugLog("本地数据库游客账号 guestAccount:" + guestAccount);
                        if (guestAccount == null) {
                            // On Android 10 and above checkPermission(Context) always reports
                            // true, so the prompt below is only reachable on older versions.
                            if (checkPermission(context)) {
                                GtaLog.d("已经有存储权限,直接登录");
                                guestLogin(context, true, mCallback, true);
                            } else {
                                GtaLog.d("申请获取存储权限");
                                Intent intent = new Intent();
                                intent.setClass(context, PermissionActivity.class);
                                intent.putExtra("gtarcade_permission", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // Returns without logging in. The permission result comes back to
                                // the calling Activity's onActivityResult under request code 8000,
                                // so the login must continue from there.
                                context.startActivityForResult(intent, 8000);
                            }
                        } else {
                            guestLogin(context, true, mCallback, true);
                        }
                    } catch (Exception e) {
                        // A database error still attempts the guest login rather than failing, and
                        // the stack trace is printed afterwards.
                        guestLogin(context, true, mCallback, true);
                        e.printStackTrace();
                    }
                } else {
                    guestLogin(context, true, mCallback, true);
                }
                break;
            case AuthInfo.TYPE_GTARCADE:
                // Only opens the GTA login screen with a close button. No request is sent from
                // this method.
                loginGtarcade(context, true);
                break;
            case AuthInfo.TYPE_FACEBOOK:
            case AuthInfo.TYPE_TWITTER:
            case AuthInfo.TYPE_GOOGLE:
            // These providers share the LoginOauthModel screen, which receives link_type to know
            // the provider. CLEAR_TOP brings an existing SdkActivity in the task forward and
            // closes the activities above it, instead of stacking a new one.
            case AuthInfo.TYPE_NAVER: {
                Intent intent = new Intent(context, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginOauthModel");
                intent.putExtra("link_type", linkType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            }
            // Resume path with the same checks as accountLogin, but it reports through the return
            // value and starts nothing when there is no session or account. A database error is
            // ignored and leaves account null.
            case 5: {
                String sessionId = PreferenceTools.getString(context, "sessionId");
                if (TextUtils.isEmpty(sessionId)) {
                    return false;
                } else {
                    Account account = null;
                    try {
                        account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
                    } catch (DbException e) {

                    }
                    if (account == null) {
                        return false;
                    } else {
                        verifyUi(context, account);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Android 10 及以上直接视为已有存储权限
    private boolean checkPermission(Context context) {
        boolean result = false;

        // From API 29 (Build.VERSION_CODES.Q) onward no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = true;
        } else {
            // Below API 29 the runtime grant of WRITE_EXTERNAL_STORAGE decides the result.
            result = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Self-mode variant that sets is_self_single_login on the screen it opens. It does not touch
     * mCallback. Only the GTA, Facebook, Twitter and Google types do anything; guest, Naver and
     * unknown types fall through the switch.
     */
    public void oauthLoginForSelf(Activity context, int linkType) {
        switch (linkType) {
            case AuthInfo.TYPE_GTARCADE:
                // loginGtarcadeSelf calls init through loginGtarcadeImpl. The third-party branch
                // below starts its screen without calling init.
                loginGtarcadeSelf(context, true);
                break;
            case AuthInfo.TYPE_FACEBOOK:
            case AuthInfo.TYPE_TWITTER:
            case AuthInfo.TYPE_GOOGLE: {
                Intent intent = new Intent(context, SdkActivity.class);
                intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginOauthModel");
                intent.putExtra("link_type", linkType);
                intent.putExtra("is_self_single_login", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Sends the restore token and, when the reply carries login data, rebuilds a Session and
     * passes it to mAccountRestoreCallback, which resumes the interrupted login. There are two
     * preconditions: init has run so mHttpUtils exists, and accountDelete has stored a
     * continuation. An unsuccessful status or missing login_data does nothing beyond the base
     * callback's handling.
     */
    public void accountRestore(Context context, String restoreToken) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("restore_token", restoreToken);
        Tools.completeRequestLang(params);
        GtaLog.i("accountRestore onSuccess response:" + params);

        mHttpUtils.sendRequest(HttpMethod.POST,
            "https://sdk.platform.example/sdk/v6/accountRestore",
            params,
            new ProgressRequestCallback<AccountRestoreResponse>(context) {
                @Override
                public void onSuccess(AccountRestoreResponse response) {
                    // The base ProgressRequestCallback handling runs before the response is
                    // inspected.
                    super.onSuccess(response);
                    if (response != null) {
                        GtaLog.i("accountRestore onSuccess response:" + response.getData());
                        if (response.isSuccess()) {
                            AccountRestore accountRestore = response.getData();
                            AccountData accountData = null;
                            if (accountRestore != null) {
                                accountData = accountRestore.getLogin_data();
                            }
                            if (accountData != null) {
                                GtaLog.i("accountRestore onSuccess accountData:" + accountData.toString());
                                // getRestoreSession fills only the fields the continuations read:
                                // session id and key, token, uuid, login time, username, reset
                                // lock and children account.
                                Session session = getRestoreSession(accountData);
                                mAccountRestoreCallback.onSuccess(session);
                                // The calling Activity is finished only after the continuation has
                                // run. A non-Activity context is left as it is.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    GtaLog.i("accountRestore onFailure error:" + error.getMessage());
                    super.onFailure(error, msg);
                }
            });
    }

    /**
     * Copies restore login data into a Session so the same continuation code used for normal
     * logins can consume it. Sequence and action are not set here, so a restored login passes
     * whatever Session holds by default to excuteAction. A null input returns null.
     */
    private Session getRestoreSession(AccountData accountData) {
        if (accountData == null) {
            return null;
        }
        Session session = new Session();
        session.setSessionId(accountData.getSessionId());
        session.setSessionKey(accountData.getSessionKey());
        session.setToken(accountData.getToken());
        session.setUuid(accountData.getUuid());
        session.setLoginTs(accountData.getLoginTs());
        session.setUserName(accountData.getUsername());
        session.setIsResetLock(accountData.getIs_reset_lock());
        session.setChildrenAccount(accountData.getChildrenAccount());
        return session;
    }

    /**
     * Shorthand that always clears the oauth-guest flag.
     */
    public void guestLogin(Context context, boolean isHasCheck, LoginCallback callback) {
        guestLogin(context, isHasCheck, callback, false);

    }

    /**
     * 游客登录
     *
     * @param context             上下文
     * @param isHasCheck          是否有存储权限或者存储空间(内置/外部),默认为true
     * @param callback            游客登录回调
     * @param isOauthGuestLogin   是否游客单登录
     */
    public void guestLogin(Context context, boolean isHasCheck, LoginCallback callback, boolean isOauthGuestLogin) {
        GtaLog.d("是否游客单登录(true是   false否) = " + isOauthGuestLogin);
        // Stored on the shared instance because guestRegister's listener and the device-ID and
        // guest request callbacks read it after this method has returned.
        this.isOauthGuestLogin = isOauthGuestLogin;

        // Read by guestRegister to decide whether the storage-permission check runs before the
        // request.
        this.hasCheck = isHasCheck;
        init(context);

        // A null callback keeps the listener stored by an earlier call.
        if (callback != null) {
            this.mCallback = callback;
        }
        // When device-ID login is enabled it is tried first. deviceIdLogin falls back to
        // guestRegister whenever it cannot finish, so both branches end in the same guest flow on
        // failure.
        if (Tools.isOpenDeviceIdLogin()) {
            deviceIdLogin(context);
        } else {
            guestRegister(context);
        }
    }

    /**
     * 游客注册
     *
     * @param context 上下文
     */
    public void guestRegister(Context context) {
        // Looks for guest credentials in the database first, then in the external guest record,
        // and asks UiManager to register a new guest only when neither has one. Stored credentials
        // go to guestLoginRequest unchanged, through the permission check when hasCheck is false.
        try {
            Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GUEST));
            GtaLog.d("guestAccount:" + guestAccount);
            if (guestAccount == null) {
                // Falls back to the guest copy that Tools.setGuestAccountToSD keeps on external
                // storage.
                guestAccount = Tools.getSDGuestAccount(context);
            }
            GtaLog.d("guestAccount:" + guestAccount);
            if (guestAccount == null) {
                // UiManager performs the registration, and this listener resumes with the new
                // username and password. isOauthGuestLogin is read here when registration starts,
                // and again inside onFailed.
                UiManager.getInstance().guestRegister(context, isOauthGuestLogin, new OnRequestListener<User>() {
                    @Override
                    public void onSuccess(User account) {
                        // hasCheck false sends the new credentials through
                        // checkPermission(Context, User). Otherwise they are written to external
                        // storage before the login request.
                        if (!hasCheck) {
                            checkPermission(context, account);
                        } else {
                            Tools.setGuestAccountToSD(context, account);
                            guestLoginRequest(context, account, mCallback);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        super.onFailed(code);
                        // Only an oauth-guest login reports registration failure to the game.
                        // Otherwise only the base listener's onFailed runs.
                        if (isOauthGuestLogin && mCallback != null) {
                            mCallback.onFailed(code, "GtaSDK游客账号注册失败");
                        }
                    }
                });
            } else if (TextUtils.isEmpty(guestAccount.getPassword())) {
                // A stored guest without a password cannot log in, so it is removed from the
                // database and from external storage and registration starts over. The retry takes
                // another branch only once both deletions have removed that guest. A deletion
                // error is printed and the retry still happens.
                GtaLog.d("本地有游客账号: " + guestAccount.getUsername() + " ,密码为空无法进行游客登录,删除本地游客的账号");
                try {
                    mDbUtils.delete(guestAccount);
                    Tools.deleteGuest(context, guestAccount.getUsername());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                guestRegister(context);
            } else {
                // Same permission routing as for new credentials. The stored password is sent as
                // it is, with no hashing here.
                if (!hasCheck) {
                    checkPermission(context, new User(guestAccount.getUsername(), guestAccount.getPassword()));
                } else {
                    Tools.setGuestAccountToSD(context, new User(guestAccount.getUsername(), guestAccount.getPassword()));
                    guestLoginRequest(context, new User(guestAccount.getUsername(), guestAccount.getPassword()), mCallback);
                }
            }
        } catch (DbException e) {
            // A database failure is reported to the game, with code -2, only for an oauth-guest
            // login.
            if (isOauthGuestLogin && mCallback != null) {
                mCallback.onFailed(-2, "GtaSDK游客账号注册失败");
            }
            e.printStackTrace();
        }
    }

    /**
     * Decides how guest credentials reach guestLoginRequest. With write permission granted they
     * are saved to external storage first. For an SdkActivity where PermissionUtils.checkShow
     * returns false, the login goes ahead without saving. Otherwise an SdkActivity is closed, and
     * in every ungranted case PerSDCardExtModel opens with the account.
     */
    private void checkPermission(Context context, User account) {
        if (ContextCompat.checkSelfPermission(context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Tools.setGuestAccountToSD(context, account);
            guestLoginRequest(context, account, mCallback);
        } else {
            if (context instanceof SdkActivity) {
                if (!PermissionUtils.checkShow((SdkActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    guestLoginRequest(context, account, mCallback);
                    return;
                } else {
                    // Both exit flags are raised before the SdkActivity is finished.
                    Constants.LOGIN_MODEL_EXIT = 1;
                    Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                    ((SdkActivity) context).finish();
                }
            }
            // Reached from a just-finished SdkActivity or from any other context. Because
            // Intent.putExtra accepts the User, User is either Parcelable or Serializable.
            showPerSDCardExtTip(context, account);
        }
    }

    /**
     * 游客单登录其余权限拒绝后调用
     *
     * @param context   上下文
     * @param user      账户密码
     * @param isPermission 是否拥有存储权限
     */
    public void checkPermissionEnd(Context context, User user, boolean isPermission) {
        // Only a granted permission stores the credentials on external storage. The login request
        // goes out either way, using the stored mCallback.
        if (isPermission) {
            Tools.setGuestAccountToSD(context, user);
        }
        guestLoginRequest(context, user, mCallback);
    }

    public void loginRequest(Context context, String userName, String password, String captchaCode,
                             String captoceKey, boolean isSwitch,onLoginErrorListener
            listener)
    {
        // Overload that passes no secondary verify token.
        loginRequest(context, userName, password, captchaCode, captoceKey,null,
            isSwitch, listener);

    }

    /**
     * 普通登录（普通登录UI登录和二次登录）
     */
    public void loginRequest(Context context, String userName, String password, String captchaCode,
                             String captoceKey, String captchaSecCode, boolean isSwitch,
                             onLoginErrorListener listener) {
        // Username and password login. On success it saves the account with type 1 and the
        // session, finishes the calling Activity, then runs the activation check or reports
        // success, or switch-success when isSwitch is set. Statuses other than success and deleted
        // account go to listener.onError with the captcha key and credentials. A null response
        // does not reach the listener.
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        // The password is sent after CryptUtils.getMD5. The plain value remains captured by the
        // success handler, which hashes it again before updating the external guest record.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        // channel_id is added only when the game config exists and has a non-empty channel.
        if (SdkManager.getInstance().getConfig() != null && !TextUtils.isEmpty(SdkManager.getInstance().getConfig().getChannel())) {
            params.addBodyParameter("channel_id",
                SdkManager.getInstance().getConfig().getChannel());
        }
        // 普通登录可以输入验证码,验证码不为空时传入
        if (!TextUtils.isEmpty(captchaCode)) {
            // Captcha fields are added only when non-empty, so a first attempt without a captcha
            // sends neither captcha nor captcha_key.
            params.addBodyParameter("captcha", captchaCode);
        }
        // 验证码id,验证码不为空时传入
        if (!TextUtils.isEmpty(captoceKey)) {
            params.addBodyParameter("captcha_key", captoceKey);
        }
        if (!TextUtils.isEmpty(captchaSecCode)) {
            // verify_token carries captchaSecCode, which the shorter overload leaves null.
            params.addBodyParameter("verify_token", captchaSecCode);
        }
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        Tools.completeQueue(params);
        Tools.completeRequest(params);

        // The same URL and params are also given to RetryProgressRequestCallback, together with
        // the gta_logging string.
        mHttpUtils.sendRequest(HttpMethod.POST,
            "https://sdk.platform.example/sdk/v7/login",
            params,
            new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context,
                "gta_logging"), HttpMethod.POST, "https://sdk.platform.example/sdk/v7/login", params) {
                @Override
                public void onFailure(HttpException error, String msg) {
                    // onFailure only logs and defers to the base class. Reporting happens in
                    // onFailure2.
                    GtaLog.d("loginRequestFailed:" + error.getMessage() + "   msg:" + msg);
                    super.onFailure(error, msg);
                }

                @Override
                public void onFailure2(HttpException error, String msg) {
                    // After the base handling, failure analytics and the monitor record go out.
                    // mCallback is not notified on this path.
                    GtaLog.e("loginRequest onFailure2 error:" + error.getMessage());
                    super.onFailure2(error, msg);
                    GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                        "登录失败", "4",
                        msg);
                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                        "普通登录失败", "4.3",
                        msg);
                    GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed",
                        "服务端返回gta登录失败", "4.3.2",
                        msg);
                    GtaMonitorUtils.getInstance().reportMonitor(
                        "AccountLoginFailed",
                        "服务端返回gta登录失败",
                        error.getExceptionCode(), msg);
                }

                @Override
                public void onSuccess(SessionResponse response) {
                    super.onSuccess(response);
                    if (response != null && response.isSuccess()) {
                        Session session = response.getSession();
                        try {
                            // With storage permission, the username is added to the external GTA
                            // list. When the external guest record has the same uuid as this
                            // session, its password is replaced with the hashed one for this
                            // login.
                            if (Tools.checkPermission(context)) {
                                SDCardUtils.saveGtaAccount(context, userName);
                                Account guestAccount = Tools.getSDGuestAccount(context);
                                if (guestAccount != null) {
                                    if (session.getUuid().equals(guestAccount.getUuid())) {
                                        Tools.setUpdateSDGuestAccount(context, new User(guestAccount.getUsername(), CryptUtils.getMD5(password), guestAccount.getUuid()));
                                    }
                                }
                            }
                            LogoutManager.getInstance().logoutOAthAccount();

                            // Type 1 marks a GTA account, matching the AuthInfo type 1 used just
                            // below. saveAccount reuses the id of a row with the same uuid, so a
                            // repeated login updates that row instead of adding one.
                            saveAccount(session, new User(userName), 1);
                            // Must follow saveAccount: saveSession ends in loadLoginAccount, which
                            // looks the row up by uuid to set the current login account.
                            saveSession(context, session);
                            GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                            final AuthInfo mAuthInfo = new AuthInfo(
                                1,
                                session.getToken(), session.getUuid(),
                                session.getLoginTs());
                            mAuthInfo.setChildrenAccount(session.getChildrenAccount());

                            // The calling Activity is finished before the activation check or
                            // callback runs, after the three exit flags are raised.
                            if (context instanceof Activity) {
                                Constants.SECONDARY_GTARCADE_LOGIN_EXIT = 1;
                                Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
                                ((Activity) context).finish();
                            }
                            // The activation step runs only when the server config exists and its
                            // value is exactly "1". Any other value, or no config, goes straight
                            // to the callback.
                            InitConfig isOpenActivationCode =
                                SdkConfig.getInstance().getIsOpenActivationCode();
                            if (isOpenActivationCode != null
                                && "1"
                                .equals(isOpenActivationCode.getValue())) {
                                ifActivationRequest(context, session, new OnCommonListener() {
                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        // ifActivationRequest passes 0 only when the server says
                                        // the account is activated. Any other code opens the
                                        // activation-code screen, and success is then reported by
                                        // activationCodeRequest instead of here.
                                        if (code == 0) {
                                            GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                            if (mCallback != null) {
                                                if (isSwitch) {
                                                    mCallback.onSwitchSuccess(mAuthInfo);
                                                } else {
                                                    mCallback.onSuccess(mAuthInfo);
                                                }
                                            }
                                        } else {
                                            activationCode(context, mAuthInfo);
                                            GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        super.onFailed(code, msg);
                                        // A failed or unreadable activation check reports failure
                                        // with the code it received.
                                        if (mCallback != null) {
                                            mCallback.onFailed(code, msg);
                                        }
                                    }


                                });
                            } else {
                                // Without the activation step, server actions run before the
                                // callback. Passing false means the guest upgrade screen is never
                                // chosen here, only a bulletin.
                                excuteAction(context, session.getAction(), false);
                                if (mCallback != null) {
                                    if (isSwitch) {
                                        mCallback.onSwitchSuccess(mAuthInfo);
                                    } else {
                                        mCallback.onSuccess(mAuthInfo);
                                    }
                                    // Success analytics are sent only when a callback is
                                    // registered.
                                    GtaAnalysisUtils.getInstance()
                                        .reportFirst("LoginSuccess", "登录成功", "3");
                                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess",
                                        "普通登录成功", "3.3");
                                    GtaAnalysisUtils.getInstance().reportThird("GtaSuccess", "服务端返回gta登录成功", "3.3.2",
                                        response.getDesc());
                                }
                            }
                        } catch (DbException e) {
                            // A database write failure after a successful server reply is reported
                            // to the game as -1.
                            if (mCallback != null) {
                                mCallback.onFailed(-1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                            }
                            GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                                "登录失败", "4",
                                response.getDesc());
                            GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                                "普通登录失败", "4.3",
                                response.getDesc());
                            GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed",
                                "服务端返回gta登录失败", "4.3.2",
                                response.getDesc());
                            GtaMonitorUtils.getInstance().reportMonitor(
                                "AccountLoginFailed",
                                "服务端返回gta登录失败", -1,
                                "GtaSDK使用Gta账号登录失败,数据存储异常");
                        }
                    } else if (response != null && response.isAccountDelete()) {
                        // The reply marks the account as deleted. The restore screen opens with
                        // its token and end time, and the continuation below repeats the success
                        // steps once accountRestore returns a Session.
                        String restoreToken = response.getSession().getRestoreToken();
                        String endTime = response.getSession().getEndTime();
                        GtaLog.d("login->verify:restoreToken:" + restoreToken);
                        GtaLog.d("login->verify:EndTime:" + endTime);
                        accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                            @Override
                            public void onSuccess(Session session) {
                                // Same steps as the direct success branch, but they run on the
                                // Session rebuilt from the restore data rather than on the login
                                // reply.
                                try {
                                    if (Tools.checkPermission(context)) {
                                        SDCardUtils.saveGtaAccount(context, userName);
                                        Account guestAccount = Tools.getSDGuestAccount(context);
                                        if (guestAccount != null) {
                                            if (session.getUuid().equals(guestAccount.getUuid())) {
                                                Tools.setUpdateSDGuestAccount(context, new User(guestAccount.getUsername(), CryptUtils.getMD5(password), guestAccount.getUuid()));
                                            }
                                        }
                                    }
                                    LogoutManager.getInstance().logoutOAthAccount();

                                    saveAccount(session, new User(userName), 1);
                                    saveSession(context, session);
                                    GtaLog.i("GTA登录返回 loginTs : " + session.getLoginTs());
                                    final AuthInfo mAuthInfo = new AuthInfo(
                                        1,
                                        session.getToken(), session.getUuid(),
                                        session.getLoginTs());
                                    mAuthInfo.setChildrenAccount(session.getChildrenAccount());

                                    if (context instanceof Activity) {
                                        Constants.SECONDARY_GTARCADE_LOGIN_EXIT = 1;
                                        Constants.REGISTER_MODEL_NEW_EXIT = 1;
                                        Constants.GTARCADE_LOGIN_MODEL_EXIT = 1;
                                        ((Activity) context).finish();
                                    }
                                    InitConfig isOpenActivationCode =
                                        SdkConfig.getInstance().getIsOpenActivationCode();
                                    if (isOpenActivationCode != null
                                        && "1"
                                        .equals(isOpenActivationCode.getValue())) {
                                        ifActivationRequest(context, session, new OnCommonListener() {
                                            @Override
                                            public void onSuccess(int code, String msg) {
                                                if (code == 0) {
                                                    GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                    if (mCallback != null) {
                                                        if (isSwitch) {
                                                            mCallback.onSwitchSuccess(
                                                                mAuthInfo);
                                                        } else {
                                                            mCallback.onSuccess(mAuthInfo);
                                                        }
                                                    }
                                                } else {
                                                    activationCode(context, mAuthInfo);
                                                    GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code, String msg) {
                                                super.onFailed(code, msg);
                                                if (mCallback != null) {
                                                    mCallback.onFailed(code, msg);
                                                }
                                            }

                                        });
                                    } else {
                                        excuteAction(context, session.getAction(), false);
                                        if (mCallback != null) {
                                            if (isSwitch) {
                                                mCallback.onSwitchSuccess(mAuthInfo);
                                            } else {
                                                mCallback.onSuccess(mAuthInfo);
                                            }
                                            GtaAnalysisUtils.getInstance()
                                                .reportFirst("LoginSuccess", "登录成功", "3");
                                            GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess",
                                                "普通登录成功", "3.3");
                                            // The restore continuation has no reply description to
                                            // send, so an empty string is reported.
                                            GtaAnalysisUtils.getInstance().reportThird("GtaSuccess", "服务端返回gta登录成功", "3.3.2",
                                                "");
                                        }
                                    }
                                } catch (DbException e) {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1, "GtaSDK使用Gta账号登录失败,数据存储异常");
                                    }
                                    GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                                        "登录失败", "4",
                                        "");
                                    GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                                        "普通登录失败", "4.3",
                                        "");
                                    GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed",
                                        "服务端返回gta登录失败", "4.3.2",
                                        "");
                                    GtaMonitorUtils.getInstance().reportMonitor(
                                        "AccountLoginFailed",
                                        "服务端返回gta登录失败", -1,
                                        "GtaSDK使用Gta账号登录失败,数据存储异常");
                                }
                            }
                        });
                    } else {
                        // The listener is told first, with the status, the captcha key and the
                        // plain credentials.
                        if (listener != null && response != null) {
                            listener.onError(response, response.getStatus(), captoceKey, userName, password);
                        }
                        if (response!=null){
                            // A toast is shown for every status except
                            // GtarcadeLoginModelNew.STATUS_CAPTCHA and STATUS_CAPTCHA_WRONG.
                            if (response.getStatus() != GtarcadeLoginModelNew.STATUS_CAPTCHA && response.getStatus() != GtarcadeLoginModelNew.STATUS_CAPTCHA_WRONG) {
                                ToastUtils.show(context, response.getDesc());
                            }
                            GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed",
                                "服务端返回gta登录失败", "4.3.2",
                                response.getDesc());
                            GtaMonitorUtils.getInstance().reportMonitor(
                                "AccountLoginFailed",
                                "服务端返回gta登录失败",
                                response.getStatus(), response.getDesc());
                        }else {
                            // A null reply is reported with code -1 and a fixed message.
                            GtaAnalysisUtils.getInstance().reportThird("GtaLoginFailed",
                                "服务端返回gta登录失败", "4.3.2",
                                "Gta账号登录失败,服务端返回数据为空");
                            GtaMonitorUtils.getInstance().reportMonitor(
                                "AccountLoginFailed",
                                "服务端返回gta登录失败", -1, "Gta账号登录失败,服务端返回数据为空");
                        }
                        // The first- and second-level failure events are sent without a message,
                        // whatever the reply was.
                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                            "登录失败", "4");
                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                            "普通登录失败", "4.3");
                    }
                }
            });
    }


    /**
     * Runs server-requested actions after a login. For a guest login whose action asks for an
     * upgrade, with the config's guest-login-loading flag on, only the upgrade screen opens and no
     * bulletin is shown. Otherwise a bulletin opens when requested. A null action does nothing.
     */
    private void excuteAction(Context context, Action action, boolean isGuestLogin) {
        if (action != null) {
            if (isGuestLogin && action.showUpgrade()
                && SdkManager.getInstance().getConfig() != null && SdkManager.getInstance().getConfig().isGuestLoginLoading()) {
                UiManager.getInstance().guestUpgrade(context);
                return;
            }
            if (action.showBulletin()) {
                showBulletin(context, action);
            }
        }
    }

    /**
     * 检查游客版本升级服务端总开关值是不是不为0
     *
     * @return 未配置或不为0时返回true
     */
    private boolean isGuestAutoUpgradeStatus() {
        // Example: a value of "0" returns false, while "1", any other text or a missing config
        // returns true.
        InitConfig guestAutoUpgradeStatusConfig = SdkConfig.getInstance().getGuestAutoUpgradeStatusConfig();
        return guestAutoUpgradeStatusConfig == null || !"0".equals(guestAutoUpgradeStatusConfig.getValue());
    }

    /**
     * 游客登录
     */
    public void guestLoginRequest(Context context, Account account) {
        // Public form for a stored account. The same credentials go into both the User and the
        // Account, and the Account's copies are the ones sent. mCallback is passed as the
        // callback.
        guestLoginRequest(context, new User(account.getUsername(), account.getPassword()), account, mCallback);
    }

    private void guestLoginRequest(Context context, User user, LoginCallback callback) {
        // No Account is given, so the User's credentials are sent.
        guestLoginRequest(context, user, null, callback);
    }

    /**
     * Guest login request. On success it saves the account with type 0 under the User's username
     * and the session, updates the external guest record, closes an SdkActivity, binds the device
     * ID, then runs the activation check or the callback. Results go to the callback captured for
     * this call; mCallback is only updated when that callback is non-null.
     */
    private void guestLoginRequest(Context context, User user, Account account, LoginCallback callback) {
        init(context);
        if (callback != null) {
            mCallback = callback;
        }
        RequestParams params = new RequestParams();
        // The Account is used when given. In either case the password is sent as stored, with no
        // hashing.
        if (account != null) {
            params.addBodyParameter("username", account.getUsername());
            params.addBodyParameter("password", account.getPassword());
            GtaLog.debugLog("guestLogin = " + account.getUsername());
        } else {
            params.addBodyParameter("username", user.getUsername());
            params.addBodyParameter("password", user.getPassword());
            GtaLog.debugLog("guestLogin = " + user.getUsername());
        }
        params.addBodyParameter("os", Tools.getAndroidVerion());
        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        // channel_id is sent only when a game config exists with a non-empty channel.
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        Tools.completeQueue(params);
        Tools.completeRequest(params);

        mHttpUtils
            .sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/tLogin", params,
                new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context,
                    "gta_logging"), Tools.isGuestLoginShowLoading(isOauthGuestLogin), HttpMethod.POST, "https://sdk.platform.example/sdk/v6/tLogin",
                    params) {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.d("guestLoginFailed:" + error.getMessage() + "   msg:" + msg);
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        GtaLog.e("guestLogin onFailure2 error:" + error.getMessage());
                        super.onFailure2(error, msg);
                        // Unlike loginRequest, a network failure reaches the game here, as
                        // Errors.DATA with the message.
                        if (callback != null) {
                            callback.onFailed(Errors.DATA, msg);
                        }
                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                            "登录失败", "4",
                            msg);
                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                            "普通登录失败", "4.3",
                            msg);
                        GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed",
                                "服务端返回游客登录失败", "4.3.1",
                            msg);
                        GtaMonitorUtils.getInstance().reportMonitor(
                                "GuestLoginFailed",
                                "服务端返回游客登录失败",
                            error.getExceptionCode(), msg);
                    }

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            // logoutOAthAccount runs before the guest account is saved.
                            LogoutManager.getInstance().logoutOAthAccount();
                            GtaLog.d("guestLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                            Session session = response.getSession();
                            try {
                                // Saved from the User rather than the Account.
                                // guestLoginRequest(Context, Account) builds both from the same
                                // values.
                                saveAccount(session, user, 0);
                                saveSession(context, session);
                                GtaLog.debugLog("guestUuid:" + session.getUuid());
                                GtaLog.debugLog("guestUsername:" + user.getUsername());
                                // The external guest record gets this session's uuid when it
                                // belongs to this username or when none exists. A record for a
                                // different guest is left untouched.
                                Account guestAccount = Tools.getSDGuestAccount(context);
                                if (guestAccount != null) {
                                    if (user.getUsername().equals(guestAccount.getUsername())) {
                                        Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                    }
                                } else {
                                    Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                }
                                GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                                final AuthInfo mAuthInfo = new AuthInfo(
                                    session.getToken(),
                                    session.getUuid(),
                                    session.getLoginTs());
                                mAuthInfo.setAccountType(AuthInfo.TYPE_GUEST);
                                mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                // Only an SdkActivity context is closed here, whereas the GTA path
                                // closes any Activity.
                                if (context instanceof SdkActivity) {
                                    Constants.LOGIN_MODEL_EXIT = 1;
                                    Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                    ((SdkActivity) context).finish();
                                }
                                //帐号绑定该设备
                                guestAccountBindDeviceId(context);
                                // Activation follows the same rule as the GTA path: it runs only
                                // when the config value is "1".
                                InitConfig isOpenActivationCode =
                                    SdkConfig.getInstance().getIsOpenActivationCode();
                                if (isOpenActivationCode != null
                                    && isOpenActivationCode.getValue()
                                    .equals("1")) {
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            // 0 means already activated. Any other code opens the
                                            // activation screen with this guest's AuthInfo.
                                            if (code == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                if (callback != null) {
                                                    callback.onSuccess(mAuthInfo);
                                                }
                                            } else {
                                                activationCode(context, mAuthInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (callback != null) {
                                                callback.onFailed(code, msg);
                                            }
                                        }


                                    });
                                } else {
                                    // true lets excuteAction open the guest upgrade screen in
                                    // place of a bulletin.
                                    excuteAction(context, session.getAction(), true);
                                    if (callback != null) {
                                        callback.onSuccess(mAuthInfo);
                                        GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess",
                                            "普通登录成功", "3.3");
                                        GtaAnalysisUtils.getInstance().reportThird("GuestSuccess",
                                                "服务端返回游客登录成功", "3.3.1",
                                            response.getDesc());
                                    }
                                }
                            } catch (DbException e) {
                                // A local storage failure after server success is reported as -1,
                                // and the monitor entry carries the reply status.
                                if (callback != null) {
                                    callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                                }
                                GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed",
                                    "服务端返回游客登录失败", "4.3.1",
                                    response.getDesc());
                                GtaMonitorUtils.getInstance().reportMonitor(
                                    "GuestLoginFailed",
                                    "游客登录失败，参数解析异常",
                                    response.getStatus(), response.getDesc());
                                GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                                    "登录失败", "4",
                                    response.getDesc());
                                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                                    "普通登录失败", "4.3",
                                    response.getDesc());
                            }
                        } else if (response != null && response.isAccountDelete()) {
                            // The deleted-account branch works as in loginRequest, but the
                            // continuation uses the callback captured for this call.
                            String restoreToken = response.getSession().getRestoreToken();
                            String endTime = response.getSession().getEndTime();
                            GtaLog.d("login->verify:restoreToken:" + restoreToken);
                            GtaLog.d("login->verify:EndTime:" + endTime);
                            accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                @Override
                                public void onSuccess(Session session) {
                                    // In this continuation the logout call comes before the try
                                    // that saves the account.
                                    LogoutManager.getInstance().logoutOAthAccount();
                                    try {
                                        saveAccount(session, user, 0);
                                        saveSession(context, session);
                                        GtaLog.debugLog("guestUuid:" + session.getUuid());
                                        GtaLog.debugLog("guestUsername:" + user.getUsername());
                                        Account account = Tools.getSDGuestAccount(context);
                                        if (account != null) {
                                            if (user.getUsername().equals(account.getUsername())) {
                                                Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                            }
                                        } else {
                                            Tools.setUpdateSDGuestAccount(context, new User(user.getUsername(), user.getPassword(), session.getUuid()));
                                        }
                                        GtaLog.i("游客登录返回 loginTs : " + session.getLoginTs());
                                        final AuthInfo mAuthInfo = new AuthInfo(
                                            session.getToken(),
                                            session.getUuid(),
                                            session.getLoginTs());
                                        mAuthInfo.setAccountType(AuthInfo.TYPE_GUEST);
                                        mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                        if (context instanceof SdkActivity) {
                                            Constants.LOGIN_MODEL_EXIT = 1;
                                            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                            ((SdkActivity) context).finish();
                                        }
                                        InitConfig isOpenActivationCode =
                                            SdkConfig.getInstance().getIsOpenActivationCode();
                                        if (isOpenActivationCode != null
                                            && isOpenActivationCode.getValue().equals("1")) {
                                            ifActivationRequest(context, session, new OnCommonListener() {
                                                @Override
                                                public void onSuccess(int code, String msg) {
                                                    if (code == 0) {
                                                        GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                        if (callback != null) {
                                                            callback.onSuccess(mAuthInfo);
                                                        }
                                                    } else {
                                                        activationCode(context, mAuthInfo);
                                                        GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    super.onFailed(code, msg);
                                                    if (callback != null) {
                                                        callback.onFailed(code, msg);
                                                    }
                                                }

                                            });
                                        } else {
                                            excuteAction(context, session.getAction(), true);
                                            if (callback != null) {
                                                callback.onSuccess(mAuthInfo);
                                                GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginSuccess",
                                                    "普通登录成功", "3.3");
                                                GtaAnalysisUtils.getInstance().reportThird("GuestSuccess",
                                                        "服务端返回游客登录成功", "3.3.1",
                                                    "");
                                            }
                                        }
                                    } catch (DbException e) {
                                        if (callback != null) {
                                            callback.onFailed(-1, "GtaSDK游客登录失败,数据存储异常");
                                        }
                                        GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed",
                                            "服务端返回游客登录失败", "4.3.1",
                                            "");
                                        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
                                            "登录失败", "4",
                                            "");
                                        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                                            "普通登录失败", "4.3",
                                            "");
                                    }
                                }
                            });
                        } else {
                            // Status 298 removes this username's rows and external guest record,
                            // clears the current login account, shows the server message and
                            // reports Errors.DATA. No re-registration is attempted.
                            if (response != null && response.getStatus() == 298) {
                                try {
                                    mDbUtils.delete(Account.class, WhereBuilder.b("username", "=", user.getUsername()));
                                    Tools.deleteGuest(context, user.getUsername());
                                    SdkConfig.getInstance().setLoginAccount(null);
                                    ToastUtils.show(context, response.getDesc());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.onFailed(Errors.DATA, response.getDesc());
                                }
                            } else {
                                // Statuses 201 and 203 drop the stored guest and start a fresh
                                // guest login. The failure callback fires only when that restart
                                // was not reached.
                                boolean isSuccess = reRegisterIfAccountExist(context, callback, response, user.getUsername());
                                if (callback != null && !isSuccess) {
                                    callback.onFailed(Errors.DATA, response == null ? "GtaSDK游客登录失败,服务端返回结果为空" : response.getDesc());
                                    if (null != response) {
                                        ToastUtils.show(context, response.getDesc());
                                    }
                                }
                                // The monitor message defaults to a fixed text when the reply is
                                // null.
                                String msg = "游客登录失败页,返回数据为空";
                                if (response != null) {
                                    msg = response.getDesc();
                                    GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed",
                                        "服务端返回游客登录失败", "4.3.1",
                                        response.getDesc());
                                } else {
                                    GtaAnalysisUtils.getInstance().reportThird("GuestLoginFailed",
                                        "服务端返回游客登录失败", "4.3.1",
                                        "游客登录失败页,返回数据为空");
                                }
                                // The monitor code falls back to -1 for a null reply.
                                int code = -1;
                                if (response != null) {
                                    code = response.getStatus();
                                }
                                GtaMonitorUtils.getInstance().reportMonitor(
                                        "GuestLoginFailed",
                                        "服务端返回游客登录失败", code, msg);
                                GtaAnalysisUtils.getInstance().reportFirst("LoginFailed", "登录失败", "4");
                                GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
                                    "普通登录失败", "4.3");
                            }
                        }
                    }
                });
    }

    /**
     * Each helper is built only once. The database helper takes the application context, so the
     * singleton does not hold a reference to an Activity.
     */
    private void init(Context context) {
        if (mDbUtils == null) {
            mDbUtils = DbHelper.getInstance().getDbUtils(context.getApplicationContext());
        }
        if (mHttpUtils == null) {
            mHttpUtils = new GtarcadeHttp();
        }
    }

    /**
     * True when at least one Account row exists. A query error counts as no account.
     */
    public boolean isLoginAccount(Context context) {
        init(context);
        try {
            Account account =
                mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
            if (account != null) {
                return true;
            }
        } catch (Exception e) {
            GtaLog.i("oldLogin,查询数据出错:" + e);
        }
        return false;
    }

    /**
     * Finds the row with the session's uuid and makes it the SDK's current login account. A
     * missing row sets the current account to null. A database error leaves it unchanged and
     * returns null.
     */
    private Account loadLoginAccount(Session session) {
        try {
            Account account = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
            SdkConfig.getInstance().setLoginAccount(account);
            return account;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles statuses 201 and 203: it deletes every guest row and userName's external record,
     * then restarts guestLogin with the check flag true. It returns true only when that restart
     * was reached; a database error returns false so the caller reports the failure instead.
     */
    private boolean reRegisterIfAccountExist(Context context, LoginCallback callback,
                                             SessionResponse response, String userName) {
        if (response != null && (response.getStatus() == 201 || response.getStatus() == 203)) {
            try {
                mDbUtils.delete(Account.class, WhereBuilder.b("type", "=", AuthInfo.TYPE_GUEST));
                Tools.deleteGuest(context, userName);
                // The three-argument guestLogin clears the oauth-guest flag, so the retry runs as
                // an ordinary guest login.
                guestLogin(context, true, callback);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a new Account from the session and User and upserts it. A row with the same uuid
     * supplies its id, so saveOrUpdate overwrites that row instead of inserting. login_time is set
     * to now, so the descending queries elsewhere pick this account as the most recent. A null
     * session saves nothing.
     */
    private void saveAccount(Session session, User user, int type) throws DbException {
        if (session == null) {
            return;
        }
        // Fields not set here, such as auth token and auth user, are written empty over an
        // existing row, because the whole object replaces it.
        Account account = new Account();
        account.setType(type);
        account.setUsername(user.getUsername());
        account.setPassword(user.getPassword());
        account.setUuid(session.getUuid());
        account.setChildrenAccount(session.getChildrenAccount());
        account.setSessionId(session.getSessionId());
        account.setSessionKey(session.getSessionKey());
        account.setLoginTime(System.currentTimeMillis());
        Account dbAccount = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
        if (dbAccount != null) {
            account.setId(dbAccount.getId());
        }
        SdkConfig.getInstance().setLoginAccount(account);
        mDbUtils.saveOrUpdate(account);
    }

    /**
     * Refreshes login_time on the stored row for the session's uuid and makes it current. It
     * returns false when no row has that uuid or the write throws; verify then reopens the login
     * screen, but only while its flag is set.
     */
    private boolean saveAccountToDb(Session session) {
        try {
            Account account = loadLoginAccount(session);
            if (account != null) {
                account.setLoginTime(System.currentTimeMillis());
                mDbUtils.saveOrUpdate(account);
                SdkConfig.getInstance().setLoginAccount(account);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the stored session with the new one. PreferenceTools.clear runs before the id, key,
     * sequence and token are written, and loadLoginAccount runs last, so the Account row must
     * already be saved. A null session changes nothing.
     */
    private void saveSession(Context context, Session session) {
        if (session == null) {
            return;
        }
        PreferenceTools.clear(context);
        PreferenceTools.saveString(context, "sessionId", session.getSessionId());
        PreferenceTools.saveString(context, "sessionKey", session.getSessionKey());
        PreferenceTools.saveInt(context, "sequence", session.getSequence());
        PreferenceTools.saveString(context, "token", session.getToken());
        loadLoginAccount(session);
    }

    /**
     * Unlike saveSession nothing is cleared first. Only the sequence and token are updated, and
     * the sessionId and key stay as they were, or as verify has just written them for autologin.
     */
    private void saveVerifySession(Context context, Session session, int sequence) {
        if (session == null) {
            return;
        }
        PreferenceTools.saveInt(context, "sequence", sequence);
        PreferenceTools.saveString(context, "token", session.getToken());
        loadLoginAccount(session);
    }

    /**
     * Fills the verify request and returns the sequence it sent, which is the stored sequence plus
     * one. The caller saves it only after success. Example: a stored sequence of 7 sends 8, and 8
     * is saved by saveVerifySession when the verify succeeds. For type "autologin" the account's
     * own sessionId and key are used; for any other type, the stored ones.
     */
    private int completeVerifyParams(Context context, RequestParams params, Account account, String type) {
        int sequence = PreferenceTools.getInt(context, "sequence") + 1;
        if ("autologin".equals(type)) {
            params.addBodyParameter("sessionId", account.getSessionId());
        } else {
            params.addBodyParameter("sessionId", PreferenceTools.getString(context, "sessionId"));
        }
        params.addBodyParameter("sequence", sequence + "");
        params.addBodyParameter("os", Tools.getAndroidVerion());
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        // The same source choice as for sessionId decides the key passed to Tools.completeRequest.
        String sessionKey = "autologin".equals(type) ? account.getSessionKey() : PreferenceTools.getString(context, "sessionKey");
        Tools.completeQueue(params);
        Tools.completeRequest(params, sessionKey);

        return sequence;
    }

    /**
     * Re-validates a stored account's session with the server. atomicBoolean decides whether
     * success writes the session to preferences, and whether failures other than status 298 clear
     * state and reopen the login screen. On success it saves, binds the device ID and sends
     * analytics, then runs the activation check or the callback.
     */
    public void verify(final Context context, final Account account,
                       final AtomicBoolean atomicBoolean, final String type) {
        init(context);
        // A null account fails at once with -1, before any analytics.
        if (account == null) {
            if (mCallback != null) {
                mCallback.onFailed(-1, "自动登录失败参数错误");
            }
            return;
        }
        GtaAnalysisUtils.getInstance().reportSecond("AutoLogin", "自动登录", "2.2");
        if (account.getType() == AuthInfo.TYPE_FACEBOOK) {
            GtaAnalysisUtils.getInstance().reportThird("AutoFb", "触发自动FB登录", "2.2.3");
        } else if (account.getType() == AuthInfo.TYPE_GOOGLE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogle", "触发自动Google登录", "2.2.4");
        } else if (account.getType() == AuthInfo.TYPE_TWITTER) {
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitter", "触发自动Twitter登录", "2.2.5");
        } else if (account.getType() == AuthInfo.TYPE_GUEST) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGuest", "触发自动游客登录", "2.2.1");
        } else if (account.getType() == AuthInfo.TYPE_GTARCADE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGta", "触发自动GTA登录", "2.2.2");
        }
        RequestParams params = new RequestParams();
        // The sequence is computed before sending so the same value can be stored on success.
        final int sequence = completeVerifyParams(context, params, account, type);
        mHttpUtils
            .sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/verify", params,
                new RetryProgressRequestCallback<SessionResponse>(context.getApplicationContext(), HttpMethod.POST, "https://sdk.platform.example/sdk/v6/verify", params) {
                    @Override
                    protected void dissmissDialog() {
                        if (context instanceof Activity) {
                            Constants.VERIFY_MODEL_EXIT = 1;
                        }
                    }

                    @Override
                    public void onSuccess(SessionResponse response) {
                        super.onSuccess(response);
                        if (response != null && response.isSuccess()) {
                            GtaLog.d("verifyLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                            Session session = response.getSession();
                            if (session != null) {
                                final AuthInfo mAuthInfo = new AuthInfo(
                                    session.getToken(), session.getUuid(),
                                    session.getLoginTs());
                                mAuthInfo.setAccountType(account.getType());
                                mAuthInfo.setUserId(account.getAuthUser());
                                mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                // A missing local row reopens the login screen only while the flag
                                // is set. With the flag cleared, the login still continues to
                                // success.
                                if (!saveAccountToDb(session)) {
                                    if (atomicBoolean.get()) {
                                        loginUi(context);
                                        return;
                                    }
                                }
                                if (atomicBoolean.get()) {
                                    // For autologin the account's own sessionId and key become the
                                    // stored ones before the sequence and token are saved, so
                                    // later requests read this account's session from preferences.
                                    if ("autologin".equals(type)) {
                                        GtaLog.d("登录成功保存的SessionId==" + account.getSessionId());
                                        PreferenceTools.saveString(context,
                                            "sessionId", account.getSessionId());
                                        PreferenceTools.saveString(context,
                                            "sessionKey", account.getSessionKey());
                                    }
                                    saveVerifySession(context, session, sequence);
                                }
                                //帐号绑定该设备
                                guestAccountBindDeviceId(context);
                                GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                GtaAnalysisUtils.getInstance().reportSecond("AutoLoginSuccess", "自动登录成功", "3.2");
                                if (account.getType() == AuthInfo.TYPE_FACEBOOK) {
                                    GtaAnalysisUtils.getInstance().reportThird("AutoFbSuccess", "服务端返回自动FB登录成功", "3.2.3");
                                } else if (account.getType() == AuthInfo.TYPE_GOOGLE) {
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGoogleSuccess", "服务端返回自动Google登录成功", "3.2.4");
                                } else if (account.getType() == AuthInfo.TYPE_TWITTER) {
                                    GtaAnalysisUtils.getInstance().reportThird("AutoTwitterSuccess", "服务端返回自动Twitter登录成功", "3.2.5");
                                } else if (account.getType() == AuthInfo.TYPE_GUEST) {
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGuestSuccess", "服务端返回自动游客登录成功", "3.2.1");
                                } else if (account.getType() == AuthInfo.TYPE_GTARCADE) {
                                    GtaAnalysisUtils.getInstance().reportThird("AutoGtaSuccess", "服务端返回自动GTA登录成功", "3.2.2");
                                }
                                GtaLog.i("小登返回 loginTs : " + session.getLoginTs());

                                InitConfig isOpenActivationCode =
                                    SdkConfig.getInstance().getIsOpenActivationCode();
                                if (isOpenActivationCode != null
                                    && "1"
                                    .equals(isOpenActivationCode.getValue())) {
                                    // ifActivationRequest sends the session's id, so it is first
                                    // replaced with the stored sessionId, the one the activation
                                    // endpoint is given.
                                    session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            if (code == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                if (mCallback != null) {
                                                    mCallback.onSuccess(mAuthInfo);
                                                }
                                            } else {
                                                activationCode(context, mAuthInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (mCallback != null) {
                                                mCallback.onFailed(code, msg);
                                            }
                                        }

                                    });
                                } else {
                                    // account.isGuest decides whether the guest upgrade screen may
                                    // replace a bulletin.
                                    excuteAction(context, session.getAction(), account.isGuest());
                                    if (mCallback != null) {
                                        mCallback.onSuccess(mAuthInfo);
                                    }
                                }
                            } else {
                                // A success status without a session is reported to the game as
                                // -1.
                                if (mCallback != null) {
                                    mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                                }
                                reportAutoLoginFailed(account, "GtaSDK自动登录失败,session为空", -1);
                            }
                        } else if (response != null && response.isAccountDelete()) {
                            String restoreToken = response.getSession().getRestoreToken();
                            String endTime = response.getSession().getEndTime();
                            GtaLog.d("login->verify:restoreToken:" + restoreToken);
                            GtaLog.d("login->verify:EndTime:" + endTime);
                            // The deleted-account continuation repeats the success steps above on
                            // the restored Session, using the same account, flag and sequence.
                            accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                                @Override
                                public void onSuccess(Session session) {
                                    if (session != null) {
                                        final AuthInfo mAuthInfo = new AuthInfo(
                                            session.getToken(), session.getUuid(),
                                            session.getLoginTs());
                                        mAuthInfo.setAccountType(account.getType());
                                        mAuthInfo.setUserId(account.getAuthUser());
                                        mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                        if (!saveAccountToDb(session)) {
                                            if (atomicBoolean.get()) {
                                                loginUi(context);
                                                return;
                                            }
                                        }
                                        if (atomicBoolean.get()) {
                                            if ("autologin".equals(type)) {
                                                GtaLog.d("登录成功保存的SessionId==" + account.getSessionId());
                                                PreferenceTools.saveString(context,
                                                    "sessionId", account.getSessionId());
                                                PreferenceTools.saveString(context,
                                                    "sessionKey", account.getSessionKey());
                                            }
                                            saveVerifySession(context, session, sequence);
                                        }
                                        //帐号绑定该设备
                                        guestAccountBindDeviceId(context);
                                        GtaAnalysisUtils.getInstance().reportFirst("LoginSuccess", "登录成功", "3");
                                        GtaAnalysisUtils.getInstance().reportSecond("AutoLoginSuccess", "自动登录成功", "3.2");
                                        if (account.getType() == AuthInfo.TYPE_FACEBOOK) {
                                            GtaAnalysisUtils.getInstance().reportThird("AutoFbSuccess", "服务端返回自动FB登录成功", "3.2.3");
                                        } else if (account.getType() == AuthInfo.TYPE_GOOGLE) {
                                            GtaAnalysisUtils.getInstance().reportThird("AutoGoogleSuccess", "服务端返回自动Google登录成功", "3.2.4");
                                        } else if (account.getType() == AuthInfo.TYPE_TWITTER) {
                                            GtaAnalysisUtils.getInstance().reportThird("AutoTwitterSuccess", "服务端返回自动Twitter登录成功", "3.2.5");
                                        } else if (account.getType() == AuthInfo.TYPE_GUEST) {
                                            GtaAnalysisUtils.getInstance().reportThird("AutoGuestSuccess", "服务端返回自动游客登录成功", "3.2.1");
                                        } else if (account.getType() == AuthInfo.TYPE_GTARCADE) {
                                            GtaAnalysisUtils.getInstance().reportThird("AutoGtaSuccess", "服务端返回自动GTA登录成功", "3.2.2");
                                        }
                                        GtaLog.i("小登返回 loginTs : " + session.getLoginTs());

                                        InitConfig isOpenActivationCode =
                                            SdkConfig.getInstance().getIsOpenActivationCode();
                                        if (isOpenActivationCode != null
                                            && "1"
                                            .equals(isOpenActivationCode.getValue())) {
                                            session.setSessionId(PreferenceTools.getString(context, "sessionId"));
                                            ifActivationRequest(context, session, new OnCommonListener() {
                                                @Override
                                                public void onSuccess(int code, String msg) {
                                                    if (code == 0) {
                                                        GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                        if (mCallback != null) {
                                                            mCallback.onSuccess(mAuthInfo);
                                                        }
                                                    } else {
                                                        activationCode(context, mAuthInfo);
                                                        GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    super.onFailed(code, msg);
                                                    if (mCallback != null) {
                                                        mCallback.onFailed(code, msg);
                                                    }
                                                }

                                            });
                                        } else {
                                            excuteAction(context, session.getAction(), account.isGuest());
                                            if (mCallback != null) {
                                                mCallback.onSuccess(mAuthInfo);
                                            }
                                        }
                                    } else {
                                        if (mCallback != null) {
                                            mCallback.onFailed(-1, "GtaSDK自动登录失败,session为空");
                                        }
                                        reportAutoLoginFailed(account, "GtaSDK自动登录失败,session为空", -1);
                                    }
                                }
                            });
                        } else {
                            // Status 298 deletes the account from the database and, for GTA and
                            // guest types, from external storage. It then clears preferences and
                            // the current account and reopens the login screen whatever the flag
                            // says.
                            if (response != null && response.getStatus() == 298) {
                                try {
                                    mDbUtils.delete(account);
                                    if (account.getType() == AuthInfo.TYPE_GTARCADE) {
                                        SDCardUtils.deleteGtaAccount(context, account.getUsername());
                                    } else if (account.getType() == AuthInfo.TYPE_GUEST) {
                                        SDCardUtils.deleteGuestNew(context);
                                    }
                                    PreferenceTools.clear(context);
                                    SdkConfig.getInstance().setLoginAccount(null);
                                    ToastUtils.show(context, response.getDesc());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                loginUi(context);
                            } else {
                                // Other statuses clear preferences and the current account and
                                // reopen login only while the flag is set. Analytics are sent in
                                // either case.
                                if (atomicBoolean.get()) {
                                    PreferenceTools.clear(context);
                                    SdkConfig.getInstance().setLoginAccount(null);
                                    loginUi(context);
                                }
                                if (response != null) {
                                    reportAutoLoginFailed(account, response.getDesc(), response.getStatus());
                                } else {
                                    reportAutoLoginFailed(account, "GtaSDK自动登录失败,服务端返回数据为空", -1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GtaLog.e("login verify onFailure:" + error.getMessage() + "   msg:" + msg);
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFailure2(HttpException error, String msg) {
                        GtaLog.e("login verify onFailure2 error:" + error.getMessage());
                        super.onFailure2(error, msg);
                        // A network failure after retries is reported as -1 with the message, plus
                        // the exception code in the analytics.
                        if (mCallback != null) {
                            mCallback.onFailed(-1, "GtaSDK自动登录失败, msg = " + msg);
                        }
                        reportAutoLoginFailed(account, msg, error.getExceptionCode());

                    }

                    @Override
                    public void onCancelled() {
                        // Cancellation reaches the game as -1, with no analytics.
                        super.onCancelled();
                        if (mCallback != null) {
                            mCallback.onFailed(-1, "GtaSDK自动登录失败,请求取消");
                        }
                    }
                });
    }

    /**
     * Sends the failure events for an automatic login at three levels, plus a monitor record. The
     * third-level event is chosen by account type, and a type not listed gets none.
     */
    private void reportAutoLoginFailed(Account account, String msg, int code) {
        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
            "登录失败", "4",
            msg);
        GtaAnalysisUtils.getInstance().reportSecond("AutoLoginFailed",
            "自动登录失败", "4.2",
            msg);
        GtaMonitorUtils.getInstance().reportMonitor(
            "AutoLoginFailed",
            "自动登录失败", code, msg);
        if (account.getType() == AuthInfo.TYPE_FACEBOOK) {
            GtaAnalysisUtils.getInstance().reportThird("AutoFbFailed", "服务端返回自动FB登录失败", "4.2.3",
                msg);
        } else if (account.getType() == AuthInfo.TYPE_GOOGLE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogleFailed", "服务端返回自动Google登录失败", "4.2.4",
                msg);
        } else if (account.getType() == AuthInfo.TYPE_TWITTER) {
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitterFailed", "服务端返回自动Twitter登录失败", "4.2.5",
                msg);
        } else if (account.getType() == AuthInfo.TYPE_GUEST) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGuestFailed", "服务端返回自动游客登录失败", "4.2.1",
                msg);
        } else if (account.getType() == AuthInfo.TYPE_GTARCADE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGtaFailed", "服务端返回自动GTA登录失败", "4.2.2",
                msg);
        }
    }

    /**
     * Failure reporting for third-party logins. The monitor event is ThirdLoginFailed, the
     * first-level event carries no message, and the third-level event is picked by account type
     * using the same names reportAutoLoginFailed uses.
     */
    private void reportLoginFailed(String msg, int accountType, int code) {
        GtaAnalysisUtils.getInstance().reportFirst("LoginFailed",
            "登录失败", "4");
        GtaAnalysisUtils.getInstance().reportSecond("NormalLoginFailed",
            "普通登录失败", "4.3",
            msg);
        GtaMonitorUtils.getInstance().reportMonitor(
            "ThirdLoginFailed",
            "第三方登录失败", code, msg);
        if (accountType == AuthInfo.TYPE_FACEBOOK) {
            GtaAnalysisUtils.getInstance().reportThird("AutoFbFailed", "服务端返回自动FB登录失败", "4.2.3",
                msg);
        } else if (accountType == AuthInfo.TYPE_GOOGLE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGoogleFailed", "服务端返回自动Google登录失败", "4.2.4",
                msg);
        } else if (accountType == AuthInfo.TYPE_TWITTER) {
            GtaAnalysisUtils.getInstance().reportThird("AutoTwitterFailed", "服务端返回自动Twitter登录失败", "4.2.5",
                msg);
        } else if (accountType == AuthInfo.TYPE_GUEST) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGuestFailed", "服务端返回自动游客登录失败", "4.2.1",
                msg);
        } else if (accountType == AuthInfo.TYPE_GTARCADE) {
            GtaAnalysisUtils.getInstance().reportThird("AutoGtaFailed", "服务端返回自动GTA登录失败", "4.2.2",
                msg);
        }

    }


    /**
     * Upserts a third-party account. Type, token and provider user id come from the OAuthUser, and
     * the display name is stored as username. No password, session id or session key is stored. A
     * row with the same uuid supplies its id so it is updated in place. A null session saves
     * nothing.
     */
    private void saveOAuthAccount(Session session, OAuthUser accountModel) throws DbException {
        if (session == null) {
            return;
        }
        Account account = new Account();
        account.setType(accountModel.getType());
        account.setAuthToken(accountModel.getToken());
        account.setAuthUser(accountModel.getUserId());
        account.setUsername(accountModel.getShowName());
        account.setUuid(session.getUuid());
        account.setLoginTime(System.currentTimeMillis());
        Account dbAccount = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", session.getUuid()));
        if (dbAccount != null) {
            account.setId(dbAccount.getId());
        }
        SdkConfig.getInstance().setLoginAccount(account);
        mDbUtils.saveOrUpdate(account);
    }

    /**
     * Regular third-party login. Success goes to mCallback.onSuccess.
     */
    public void oauthRequest(Context context, OAuthUser account) {
        oauthRequestImpl(context, false, account);
    }

    /**
     * Same request for switching accounts. Success goes to mCallback.onSwitchSuccess.
     */
    public void switchOauthRequest(Context context, OAuthUser account) {
        oauthRequestImpl(context, true, account);
    }

    /**
     * Exchanges the provider's user id and token for a platform session. On success it saves the
     * account and session, finishes the Activity, then runs the activation check or the callback.
     * Status 298 only shows the server message and fails with Errors.DATA.
     */
    private void oauthRequestImpl(final Context context, final boolean isSwitch, final OAuthUser accountModel) {
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("open_id", accountModel.getUserId());
        // type is always sent as "4", whichever provider accountModel holds. The provider is named
        // in open_name.
        params.addBodyParameter("type", "4");
        params.addBodyParameter("open_name", accountModel.getOAuthTypeName());
        params.addBodyParameter("other_ext", accountModel.getToken());
        GameConfig config = SdkManager.getInstance().getConfig();
        String channelID = null;
        if (config != null) {
            channelID = config.getChannel();
        }
        GtaLog.d("config = " + config + " ,channelID = " + channelID);
        if (!TextUtils.isEmpty(channelID)) {
            params.addBodyParameter("channel_id", channelID);
        }
        params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
        Tools.completeQueue(params);
        Tools.completeRequest(params);

        // A new sender is built for each call here instead of reusing mHttpUtils.
        GtarcadeHttp http = new GtarcadeHttp();
        // getType maps the provider name for the retry callback. A name it does not know is passed
        // as null.
        http.sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/otherAuth", params,
            new RetryProgressRequestCallback<SessionResponse>(context, getType(accountModel.getOAuthTypeName()), Tools.getString(context,
                "gta_logging"), HttpMethod.POST, "https://sdk.platform.example/sdk/v6/otherAuth", params) {
                @Override
                public void onSuccess(SessionResponse response) {
                    super.onSuccess(response);
                    if (response != null && response.isSuccess()) {
                        GtaLog.d("oauthLoginSuccess:" + response.getStatus() + "|" + response.getDesc());
                        Session session = response.getSession();
                        if (session != null) {
                            try {
                                LogoutManager.getInstance().logoutOAthAccount();
                                // Saved before saveSession, whose loadLoginAccount needs this row.
                                saveOAuthAccount(session, accountModel);
                                saveSession(context, session);
                                GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());
                                final AuthInfo mAuthInfo = new AuthInfo(
                                    accountModel.getType(),
                                    session.getToken(), session.getUuid(),
                                    session.getLoginTs());
                                mAuthInfo.setUserId(accountModel.getUserId());
                                mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                // Only LOGIN_MODEL_EXIT is raised before this Activity is
                                // finished.
                                if (context instanceof Activity) {
                                    Constants.LOGIN_MODEL_EXIT = 1;
                                    ((Activity) context).finish();
                                }
                                InitConfig isOpenActivationCode =
                                    SdkConfig.getInstance().getIsOpenActivationCode();
                                if (isOpenActivationCode != null
                                    && "1"
                                    .equals(isOpenActivationCode.getValue())) {
                                    ifActivationRequest(context, session, new OnCommonListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            if (code == 0) {
                                                GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                if (mCallback != null) {
                                                    if (isSwitch) {
                                                        mCallback.onSwitchSuccess(mAuthInfo);
                                                    } else {
                                                        mCallback.onSuccess(mAuthInfo);
                                                    }
                                                }
                                            } else {
                                                activationCode(context, mAuthInfo);
                                                GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            super.onFailed(code, msg);
                                            if (mCallback != null) {
                                                mCallback.onFailed(code, msg);
                                            }
                                        }

                                    });
                                } else {
                                    excuteAction(context, session.getAction(), false);
                                    if (mCallback != null) {
                                        if (isSwitch) {
                                            mCallback.onSwitchSuccess(mAuthInfo);
                                        } else {
                                            mCallback.onSuccess(mAuthInfo);
                                        }
                                        // Success analytics are sent only for Facebook, Google and
                                        // Twitter. Other providers, such as Naver, report none.
                                        if (accountModel.getType() == AuthInfo.TYPE_FACEBOOK) {
                                            GtaAnalysisUtils.getInstance().reportThird("FBSuccess", "服务端返回FB登录成功", "3.3.3",
                                                response.getDesc());
                                        } else if (accountModel.getType() == AuthInfo.TYPE_GOOGLE) {
                                            GtaAnalysisUtils.getInstance().reportThird("GoogleSuccess", "服务端返回Google登录成功", "3.3.4",
                                                response.getDesc());
                                        } else if (accountModel.getType() == AuthInfo.TYPE_TWITTER) {
                                            GtaAnalysisUtils.getInstance().reportThird("TwitterSuccess", "服务端返回Twitter登录成功", "3.3.5",
                                                response.getDesc());
                                        }
                                    }
                                }
                            } catch (DbException e) {
                                if (mCallback != null) {
                                    mCallback.onFailed(-1, "Gta第三方授权失败,数据存储异常");
                                }
                                reportLoginFailed("Gta第三方授权失败,数据存储异常", accountModel.getType(), -1);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onFailed(-1, "Gta第三方授权失败,session为空");
                            }
                            reportLoginFailed("Gta第三方授权失败,session为空", accountModel.getType(), -1);
                        }
                    } else if (response != null && response.isAccountDelete()) {
                        // The deleted-account continuation repeats the success steps on the
                        // restored Session, still reporting the original reply's description.
                        String restoreToken = response.getSession().getRestoreToken();
                        String endTime = response.getSession().getEndTime();
                        GtaLog.d("login->verify:restoreToken:" + restoreToken);
                        GtaLog.d("login->verify:EndTime:" + endTime);
                        accountDelete(context, restoreToken, endTime, new AccountRestoreCallback() {
                            @Override
                            public void onSuccess(Session session) {
                                if (session != null) {
                                    try {
                                        LogoutManager.getInstance().logoutOAthAccount();
                                        saveOAuthAccount(session, accountModel);
                                        saveSession(context, session);
                                        GtaLog.i("第三方登录返回 loginTs : " + session.getLoginTs());
                                        final AuthInfo mAuthInfo = new AuthInfo(
                                            accountModel.getType(),
                                            session.getToken(), session.getUuid(),
                                            session.getLoginTs());
                                        mAuthInfo.setUserId(accountModel.getUserId());
                                        mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                                        if (context instanceof Activity) {
                                            Constants.LOGIN_MODEL_EXIT = 1;
                                            ((Activity) context).finish();
                                        }
                                        InitConfig isOpenActivationCode =
                                            SdkConfig.getInstance().getIsOpenActivationCode();
                                        if (isOpenActivationCode != null
                                            && "1"
                                            .equals(isOpenActivationCode.getValue())) {
                                            ifActivationRequest(context, session, new OnCommonListener() {
                                                @Override
                                                public void onSuccess(int code, String msg) {
                                                    if (code == 0) {
                                                        GtaLog.d("请求判断是否激活接口成功,已激活:" + code + "|" + msg);
                                                        if (mCallback != null) {
                                                            if (isSwitch) {
                                                                mCallback.onSwitchSuccess(mAuthInfo);
                                                            } else {
                                                                mCallback.onSuccess(mAuthInfo);
                                                            }
                                                        }
                                                    } else {
                                                        activationCode(context, mAuthInfo);
                                                        GtaLog.d("请求判断是否激活接口成功,未激活:" + code + "|" + msg);
                                                    }
                                                }

                                                @Override
                                                public void onFailed(int code, String msg) {
                                                    super.onFailed(code, msg);
                                                    if (mCallback != null) {
                                                        mCallback.onFailed(code, msg);
                                                    }
                                                }

                                            });
                                        } else {
                                            excuteAction(context, session.getAction(), false);
                                            if (mCallback != null) {
                                                if (isSwitch) {
                                                    mCallback.onSwitchSuccess(mAuthInfo);
                                                } else {
                                                    mCallback.onSuccess(mAuthInfo);
                                                }
                                                if (accountModel.getType() == AuthInfo.TYPE_FACEBOOK) {
                                                    GtaAnalysisUtils.getInstance().reportThird("FBSuccess", "服务端返回FB登录成功", "3.3.3",
                                                        response.getDesc());
                                                } else if (accountModel.getType() == AuthInfo.TYPE_GOOGLE) {
                                                    GtaAnalysisUtils.getInstance().reportThird("GoogleSuccess", "服务端返回Google登录成功", "3.3.4",
                                                        response.getDesc());
                                                } else if (accountModel.getType() == AuthInfo.TYPE_TWITTER) {
                                                    GtaAnalysisUtils.getInstance().reportThird("TwitterSuccess", "服务端返回Twitter登录成功", "3.3.5",
                                                        response.getDesc());
                                                }
                                            }
                                        }
                                    } catch (DbException e) {
                                        if (mCallback != null) {
                                            mCallback.onFailed(-1, "Gta第三方授权失败,数据存储异常");
                                        }
                                        reportLoginFailed("Gta第三方授权失败,数据存储异常", accountModel.getType(), -1);
                                    }
                                } else {
                                    if (mCallback != null) {
                                        mCallback.onFailed(-1, "Gta第三方授权失败,session为空");
                                    }
                                    reportLoginFailed("Gta第三方授权失败,session为空", accountModel.getType(), -1);
                                }
                            }
                        });

                    } else {
                        // 298 is reported to the game without analytics. Any other non-success
                        // status, or a null reply, falls to the branch below.
                        if (response != null && response.getStatus() == 298) {
                            ToastUtils.show(context, response.getDesc());
                            if (mCallback != null) {
                                mCallback.onFailed(Errors.DATA, response.getDesc());
                            }
                        } else {
                            GtaLog.d("Gta第三方授权请求成功,返回值为空");
                            if (mCallback != null) {
                                mCallback.onFailed(Errors.DATA, "Gta第三方授权失败,GTA服务端返回结果失败");
                            }
                            if (response != null) {
                                reportLoginFailed(response.getDesc(), accountModel.getType(), response.getStatus());
                            } else {
                                reportLoginFailed("Gta第三方授权失败,服务端返回数据为空", accountModel.getType(), -1);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    GtaLog.d("oauthLoginonFailure:" + error.getMessage() + "   msg:" + msg);
                    super.onFailure(error, msg);
                }

                @Override
                public void onFailure2(HttpException error, String msg) {
                    GtaLog.e("oauthRequest onFailure2 error:" + error.getMessage());
                    super.onFailure2(error, msg);
                    // A network failure after retries reaches the game as Errors.DATA.
                    if (mCallback != null) {
                        mCallback.onFailed(Errors.DATA, msg);
                    }
                    reportLoginFailed(msg, accountModel.getType(), error.getExceptionCode());
                }
            });
    }

    /**
     * 请求判断是否激活接口
     *
     * @param context   上下文
     * @param session   当前登录返回的session
     * @param listener  回调
     */
    private void ifActivationRequest(Context context, Session session, final OnCommonListener listener) {
        // Translates the activation check into listener codes. onSuccess(0) means status 0 with
        // data.isOk. onSuccess(-1) means status 0 with data missing or not ok. onFailed(status)
        // covers any other status, and onFailed(Errors.DATA) a network error or null reply. The
        // stored sessionKey goes to Tools.completeRequest, so saveSession must have run first.
        init(context);
        RequestParams params = new RequestParams();
        // The caller decides which id this is: verify overwrites it with the stored sessionId
        // first.
        params.addBodyParameter("sessionId", session.getSessionId());
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        mHttpUtils.sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/checkActivation", params,
            new RequestCallBack<ActivationCodeResponse>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    GtaLog.d("请求判断是否激活接口失败,Failed error:" + error.getMessage() + ", msg:" + msg);
                    listener.onFailed(Errors.DATA, "请求判断是否激活接口失败,Failed error:" + error.getMessage() + ", msg:" + msg);
                }

                @Override
                public void onSuccess(ActivationCodeResponse response) {
                    super.onSuccess(response);
                    if (response != null) {
                        GtaLog.d("请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                        if (response.getStatus() == 0) {
                            if (response.getData() != null && response.getData().isOk()) {
                                GtaLog.d("请求判断是否激活接口成功,是否已激活:" + response.getData().isOk());
                                listener.onSuccess(0,
                                    response.getDesc());
                            } else {
                                //data数据返回为false则原样输出
                                GtaLog.d("请求判断是否激活接口成功,data数据返回为:" + response.getData());
                                listener.onSuccess(-1,
                                    response.getDesc());
                            }
                        } else {
                            listener.onFailed(response.getStatus(),
                                "请求判断是否激活接口成功,返回code:" + response.getStatus() + "|" + response.getDesc());
                        }
                    } else {
                        GtaLog.d("请求判断是否激活接口成功,服务端返回结果为空");
                        listener.onFailed(Errors.DATA, "请求判断是否激活接口成功,服务端返回结果为空");
                    }
                }
            });

    }

    /**
     * 确认激活码登录
     *
     * @param context  上下文
     * @param authInfo 登录回调参数
     * @param code     输入的激活码
     */
    public void activationCodeRequest(Context context, final AuthInfo authInfo, String code) {
        // Submits the code the user entered, using the stored session. Only status 0 with
        // data.isOk closes an SdkActivity and reports success with the AuthInfo passed in. Status
        // 0 without isOk only shows a toast and leaves the screen open. Other statuses fail the
        // callback and show the server message.
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionId",
            PreferenceTools.getString(context, "sessionId"));
        params.addBodyParameter("code", code);
        Tools.completeRequest(params, PreferenceTools.getString(context, "sessionKey"));
        mHttpUtils.sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/useActivationCode", params,
            new RequestCallBack<ActivationCodeResponse>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    if (mCallback != null) {
                        mCallback.onFailed(Errors.DATA, msg);
                    }
                }

                @Override
                public void onSuccess(ActivationCodeResponse response) {
                    super.onSuccess(response);
                    if (response != null) {
                        GtaLog.d("activationCodeRequest Success:" + response.getStatus() + "|" + response.getDesc());
                        if (response.getStatus() == 0) {
                            if (response.getData() != null && response.getData().isOk()) {
                                if (context instanceof SdkActivity) {
                                    Constants.ACTIVATION_CODE_MODEL_EXIT = 1;
                                    ((SdkActivity) context).finish();
                                }
                                if (mCallback != null) {
                                    mCallback.onSuccess(authInfo);
                                    ToastUtils.show(context, Tools.getString(context,
                                        "activation_success"));
                                } else {
                                    GtaLog.d("登录失败, LoginCallback is null");
                                }
                            } else {
                                // No callback is made in this branch, so the game keeps waiting
                                // while the screen stays open.
                                GtaLog.d("确认激活码接口返回结果,激活状态:" + (response.getData() == null ? "null" : response.getData().isOk()));
                                ToastUtils.show(context, Tools.getString(context,
                                    "activation_code_error"));
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onFailed(Errors.DATA,
                                    "登录失败,确认激活码接口返回结果为,code = " + response.getStatus() + "|" + response.getDesc());
                            }
                            ToastUtils.show(context, response.getDesc());
                        }
                    } else {
                        GtaLog.d("登录失败,确认激活码接口返回结果为空");
                        if (mCallback != null) {
                            mCallback.onFailed(Errors.DATA, "登录失败,确认激活码接口返回结果为空");
                        } else {
                            GtaLog.d("登录失败, LoginCallback is null");
                        }
                    }
                }
            });
    }


    /**
     * Deletes the external guest record of the account with this uuid when that account is a
     * guest. Database rows are not changed.
     */
    private void queryGuestByUuid(Context context, String uuid) {
        try {
            Account account = mDbUtils.findFirst(Selector.from(Account.class).where("uuid", "=", uuid));
            if (account != null && account.isGuest()) {
                Tools.deleteGuest(context, account.getUsername());
            }
        } catch (DbException e) {
            mCallback.onFailed(-1, "DbException");
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's provider names to retry login types. Google is matched as googlenew, and
     * unknown names give null.
     */
    private RetryProgressRequestCallback.OtherLoginType getType(String typeName) {
        if ("facebook".equals(typeName)) {
            return RetryProgressRequestCallback.OtherLoginType.FACEBOOK;
        } else if ("googlenew".equals(typeName)) {
            return RetryProgressRequestCallback.OtherLoginType.GOOGLE;
        } else if ("twitter".equals(typeName)) {
            return RetryProgressRequestCallback.OtherLoginType.TWITTER;
        } else if ("dmm".equals(typeName)) {
            return RetryProgressRequestCallback.OtherLoginType.DMM;
        } else if ("naver".equals(typeName)) {
            return RetryProgressRequestCallback.OtherLoginType.NAVER;
        } else {
            return null;
        }
    }

    /**
     * 获取腾讯上报原数据
     *
     * @param context 上下文
     * @return 最新登录的账号分类数据
     */
    public String getDataForTX(Context context) {
        // Builds a JSON string whose fields default to empty. The most recent account fills the id
        // field for its provider, and always fills gtaId with its uuid. GTA and guest accounts
        // fill only gtaId. With no account, or after a query error, all ids stay empty.
        JSONObject obj = new JSONObject();
        Account account = null;
        try {
            // 按登录时间降序查询最近登录的账号
            account = mDbUtils.findFirst(Selector.from(Account.class).orderBy("login_time", true));
        } catch (Exception e) {
            GtaLog.debugLog("getDataForTX,查询本地数据出错:" + e);
        }
        obj.put("fbId", ""); // facebook id
        obj.put("nickName", ""); // facebook 昵称
        obj.put("twitterId", ""); // twitter id
        obj.put("googleCode", ""); // google id
        obj.put("gtaId", ""); // gta uuid
        if (account != null) {
            if (account.getType() == AuthInfo.TYPE_FACEBOOK) {
                obj.put("fbId", account.getAuthUser());
                obj.put("nickName", account.getUsername());
            } else if (account.getType() == AuthInfo.TYPE_TWITTER) {
                obj.put("twitterId", account.getAuthUser());
            } else if (account.getType() == AuthInfo.TYPE_GOOGLE) {
                obj.put("googleCode", account.getAuthUser());
            }
            obj.put("gtaId", account.getUuid());
        }
        obj.put("countryCode", Locale.getDefault().getCountry()); // 默认区域的国家码
        obj.put("languageCode", Locale.getDefault().getLanguage()); // 默认区域的语言码
        // advertising_id carries the value read for the Settings.Secure.ANDROID_ID key.
        obj.put("advertising_id", Settings.System.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID));
        GtaLog.debugLog("getDataForTX,腾讯需要数据 = " + obj.toString());
        return obj.toString();
    }

    /**
     * Reads the saved region choice from the gta_eu_data group.
     */
    public String getCheckedCountry(Context context) {
        return PreferenceTools.getSaveString(context, "gta_eu_data",
            "gta_eu_saved_countay_mode");
    }

    public void loginCancel(String message) {
        // 230 is the default code when the caller gives none.
        loginCancel(230, message);
    }

    /**
     * Adds the cancel suffix to the message. Nothing happens when no callback is stored.
     */
    public void loginCancel(int code, String message) {
        if (mCallback != null) {
            mCallback.onFailed(code, message + ",取消登录");
        }
    }

    public void loginFailed(String message) {
        // -1 is the default failure code.
        loginFailed(-1, message);
    }

    /**
     * Adds the failure suffix to the message before notifying the stored callback, if any.
     */
    public void loginFailed(int code, String message) {
        if (mCallback != null) {
            mCallback.onFailed(code, message + ",登录失败");
        }
    }

    /**
     * Passes an AuthInfo straight to the stored callback, skipping any save or activation step.
     */
    public void loginSuccess(AuthInfo authInfo) {
        if (mCallback != null) {
            mCallback.onSuccess(authInfo);
        }
    }

    /**
     * Reports acceptance with code 0. The one-argument selectRegion stores a null callback, so
     * nothing fires after it.
     */
    public void euSelectSuccess() {
        if (mEUCallback != null) {
            mEUCallback.onSuccess(0, "同意欧盟用户协议");
        }
    }

    private void showBulletin(Context context, Action action) {
        // The Action goes into the extras, so Action is either Parcelable or Serializable.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.BulletinModel");
        intent.putExtra("login_action", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void showPerSDCardTip(final Activity context, int requestCode) {
        // Uses 0 as the permission value.
        showPerSDCardTip(context, requestCode, 0);
    }

    /**
     * Started for a result, so the outcome returns to the given Activity under requestCode.
     */
    public void showPerSDCardTip(final Activity context, int requestCode, int permission) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerSDCardModel");
        intent.putExtra("gtarcade_permission", permission);
        context.startActivityForResult(intent, requestCode);
    }

    public void showSDConfirmTip(final Activity context, int requestCode, int permission) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PermissionsSDConfirmModel");
        intent.putExtra("gtarcade_permission", permission);
        // SINGLE_TOP reuses the SdkActivity when it is already on top instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Started without a result, unlike the other permission screens. The User travels in the
     * extras.
     */
    public void showPerSDCardExtTip(final Context context, User account) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerSDCardExtModel");
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    public void showPerAccountGuide(final Activity context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerAccountGuideModel");
        context.startActivity(intent);
    }


    public void showPerAccountTip(final Activity context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.PerAccountModel");
        context.startActivity(intent);
    }

    /**
     * Opens the main login screen after making sure the helpers exist.
     */
    public void loginUi(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.LoginModelNew");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The history-page analytics event is sent each time, before the screen opens.
     */
    public void secondaryLoginUi(Context context) {
        init(context);
        GtaAnalysisUtils.getInstance().reportFirst("Basic",
            "基础功能", "10");
        GtaAnalysisUtils.getInstance().reportSecond("HistoryAccountPage",
            "历史账号页", "10.5");
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.SecondaryLoginModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void selectRegion(Context context) {
        selectRegion(context, false, null);
    }

    /**
     * Stores the callback, even null, and whether the game asked for this, under is_game_called,
     * before opening the region screen.
     */
    public void selectRegion(Context context, boolean isGameCalled, EUSelectcallback callback) {
        init(context);
        mEUCallback = callback;
        PreferenceTools.createSaveBoolean(context, "gta_eu_data", "is_game_called", isGameCalled);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuSelectRegionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void dateBirth(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuDateBirthModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the deleted-account screen with the token and end time. A non-null callback replaces
     * the stored continuation; a null one keeps the previous continuation.
     */
    public void accountDelete(Context context, String restoreToken, String endTime, AccountRestoreCallback accountRestoreCallback) {
        init(context);
        if (accountRestoreCallback != null) {
            mAccountRestoreCallback = accountRestoreCallback;
        }
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.AccountDeleteModel");
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Detail view with the same token and end time. The stored continuation is left as it is.
     */
    public void accountDeleteDetails(Context context, String restoreToken, String endTime) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.AccountDeleteDetailsModel");
        intent.putExtra("restore_token", restoreToken);
        intent.putExtra("end_time", endTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void guardianPermission(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuWhetherPermissionModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void cannotService(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuCannotServiceModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 激活码 UI跳转页面
     *
     * @param context  上下文
     * @param authInfo 登录回调参数
     */
    public void activationCode(Context context, AuthInfo authInfo) {
        // The AuthInfo goes into the extras. Unlike the other screen openers, this one does not
        // call init.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.ActivationCodeModel");
        intent.putExtra("authInfo", authInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * go_to_page is forwarded unchanged.
     */
    public void dataCollectioon(Context context, String goToPage) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuDataCollectionModel");
        intent.putExtra("go_to_page", goToPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void refuesHint(Context context, String goToPage) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuRefuseHintModel");
        intent.putExtra("go_to_page", goToPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void euUserAgreement(Context context) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.EuUserAgreementModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The three public variants all end in loginGtarcadeImpl. Only loginGtarcadeSelf sets the self
     * flag, and only this overload's sibling passes a page.
     */
    public void loginGtarcade(Context context, boolean showClose) {
        loginGtarcadeImpl(context, showClose, false, "");
    }

    public void loginGtarcade(Context context, boolean showClose, String goToPage) {
        loginGtarcadeImpl(context, showClose, false, goToPage);
    }

    public void loginGtarcadeSelf(Context context, boolean showClose) {
        loginGtarcadeImpl(context, showClose, true, "");
    }

    /**
     * Opens GtarcadeLoginModelNew with the page to go to, the close-button flag and the self-login
     * flag as extras.
     */
    private void loginGtarcadeImpl(Context context, boolean showClose, boolean isForSwitch, String goToPage) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew");
        intent.putExtra("go_to_page", goToPage);
        intent.putExtra("show_close", showClose);
        intent.putExtra("is_self_single_login", isForSwitch);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Verify without a refund order.
     */
    private void verifyUi(Context context, Account account) {
        verifyUi(context, account, null);
    }

    /**
     * The verify screen is shown through LoginSuccessTips rather than started directly. The
     * account and the optional refund order travel in the intent.
     */
    private void verifyUi(Context context, Account account, String googleRefundOrder) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("googleRefundOrder", googleRefundOrder);
        LoginSuccessTips.getInstance().show(context, intent);
    }

    /**
     * 帐号绑定该设备
     *
     * @param context 上下文
     */
    private void guestAccountBindDeviceId(Context context) {
        // Binds the stored guest account to the device ID until a bind succeeds. It stops early
        // when the ID is empty, when the bound flag is set, when neither device-ID login nor guest
        // binding is enabled, or when there is no guest row. The flag is set only after the server
        // accepts, so a failed bind is tried again on a later login.
        GtaLog.d("绑定设备id");
        String shumeiId = Tools.getShumeiId(context);
        if (TextUtils.isEmpty(shumeiId)) {
            GtaLog.d("数美id为空");
            return;
        }
        boolean guestAccountBindDeviceId = PreferenceTools.getBoolean(context,
                "gta_account", "guest_account_bind_deviceid");
        if (guestAccountBindDeviceId) {
            GtaLog.d("该设备已绑定过游客账号:" + guestAccountBindDeviceId);
            return;
        }
        // 没开启设备id登录且没开启游客账号绑定设备id，则返回
        if (!Tools.isOpenDeviceIdLogin() && !Tools.isOpenGuestBindDeviceId()) {
            GtaLog.d("未开启设备id(数美id)登录: " + Tools.isOpenDeviceIdLogin() + " ,且未开启游客账号绑定设备id(数美id): " + Tools.isOpenGuestBindDeviceId());
            return;
        }
        try {
            // Uses the first guest row found, whichever guest just logged in.
            Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GUEST));
            GtaLog.d("应用内存中的guestAccount:" + guestAccount);
            if (guestAccount == null) {
                GtaLog.d("未查询到guestAccount");
                return;
            }
            final String userName = guestAccount.getUsername();
            init(context);
            RequestParams params = new RequestParams();
            params.addBodyParameter("username", guestAccount.getUsername());
            params.addBodyParameter("password", guestAccount.getPassword());
            // third_device_id carries the value of Tools.getShumeiId, and device_id the SDK's own
            // device id.
            params.addBodyParameter("third_device_id", shumeiId);
            params.addBodyParameter("device_id", Tools.getDeviceId(context));
            //游戏id
            params.addBodyParameter("elvano_id", PreferenceTools.getSaveString(context, "yzid_sp_name",
                    "elvano_id"));
            params.addBodyParameter("os", Tools.getAndroidVerion());
            Tools.completeRequest(params);
            mHttpUtils.sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceGuest", params, new RetryProgressRequestCallback<BaseResponse>(context, false, HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceGuest", params) {
                @Override
                public void onSuccess(BaseResponse response) {
                    super.onSuccess(response);
                    if (response != null) {
                        GtaLog.i("guestAccountBindDeviceId onSuccess:" + response.getStatus() + "|" + response.getDesc());
                        //11 也按绑定成功处理
                        if (response.isSuccess() || response.getStatus() == 11) {
                            // Success and status 11 both set the flag that stops later binding
                            // attempts. Other statuses only report to the monitor.
                            GtaLog.i("游客账号绑定设备成功 userName: " + userName + " ,shumeiId: " + shumeiId);
                            PreferenceTools.createSaveBoolean(context, "gta_account", "guest_account_bind_deviceid", true);
                        } else {
                            GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed",
                                    "游客设备关联设备id(数美id)失败", response.getStatus(), response.getDesc());
                        }
                    } else {
                        GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed",
                                "游客设备关联设备id(数美id)失败", -1, "游客设备关联设备id(数美id)失败,服务端返回的response为空");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    GtaLog.i("guestAccountBindDeviceId onFailure error:" + error.getMessage());
                    super.onFailure(error, msg);
                }

                @Override
                public void onFailure2(HttpException error, String msg) {
                    GtaLog.i("guestAccountBindDeviceId onFailure2 error:" + error.getMessage());
                    super.onFailure2(error, msg);
                    GtaMonitorUtils.getInstance().reportMonitor("guestBindDeviceIdFailed",
                            "游客设备关联设备id(数美id)失败", error.getExceptionCode(), msg);

                }
            });
        } catch (Exception e) {
            // Any exception, including a database error, abandons the bind and leaves the login
            // result untouched.
            GtaLog.d("游客账号绑定设备id(数美id)异常");
        }

    }

    /**
     * 设备id(数美id)登录
     *
     * @param context 上下文
     */
    public void deviceIdLogin(Context context) {
        // Tries to log in with the device ID, and falls back to guestRegister in several cases: an
        // empty ID, an exception, a failed or session-less reply, exhausted retries, cancellation,
        // or no stored callback. On success it deletes a local guest with a different username,
        // saves the returned username as a guest with an empty password, and stores the session.
        GtaLog.d("设备id登录");
        String shumeiId = Tools.getShumeiId(context);
        if (TextUtils.isEmpty(shumeiId)) {
            GtaLog.d("数美id为空");
            guestRegister(context);
            return;
        }
        try {
            init(context);
            // The existing guest row is read before sending, so the success handler can compare
            // usernames with the reply.
            final Account guestAccount = mDbUtils.findFirst(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GUEST));
            RequestParams params = new RequestParams();
            //数美id(设备id)参数
            params.addBodyParameter("third_device_id", shumeiId);
            // device_id is sent alongside the device ID value.
            params.addBodyParameter("device_id", Tools.getDeviceId(context));
            params.addBodyParameter("device_info", Tools.getDeviceInfo(context));
            //游戏id
            params.addBodyParameter("elvano_id", PreferenceTools.getSaveString(context, "yzid_sp_name",
                    "elvano_id"));
            params.addBodyParameter("os", Tools.getAndroidVerion());
            Tools.completeRequest(params);
            mHttpUtils.sendRequest(HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceLogin", params, new RetryProgressRequestCallback<SessionResponse>(context, Tools.getString(context, "gta_logging"), Tools.isGuestLoginShowLoading(isOauthGuestLogin), HttpMethod.POST, "https://sdk.platform.example/sdk/v6/deviceLogin", params) {
                @Override
                public void onSuccess(SessionResponse response) {
                    super.onSuccess(response);
                    if (response != null && response.isSuccess()) {
                        LogoutManager.getInstance().logoutOAthAccount();
                        GtaLog.d("设备id登录: " + response.getStatus() + "|" + response.getDesc() + " ,通过设备id登录成功,登录的shumeiId: " + shumeiId);
                        Session session = response.getSession();
                        //处理登录成功的数据
                        if (session != null) {
                            try {
                                //如果本地有游客账号 且 当前登录账号不是本地账号, 就需要删除本地账号
                                if (guestAccount != null && (!guestAccount.getUsername().equals(session.getUserName()))) {
                                    // Removed from both the database and external storage before
                                    // the new guest row is saved.
                                    GtaLog.d("本地有游客账号: " + guestAccount.getUsername() + " ,但是和数美id登录返回的不一样: " + session.getUserName() + " ,删除本地游客的账号");
                                    mDbUtils.delete(guestAccount);
                                    Tools.deleteGuest(context, guestAccount.getUsername());
                                }

                                // Saved with an empty password. guestRegister deletes guest rows
                                // without a password and registers again, so this row is never
                                // used for a password login.
                                saveAccount(session, new User(session.getUserName(), ""), 0);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            // Runs even when saving the account threw. loadLoginAccount then finds
                            // no row, and the current account becomes null.
                            saveSession(context, session);
                            final AuthInfo mAuthInfo = new AuthInfo(
                                    session.getToken(),
                                    session.getUuid(),
                                    session.getLoginTs());
                            mAuthInfo.setAccountType(AuthInfo.TYPE_GUEST);
                            mAuthInfo.setChildrenAccount(session.getChildrenAccount());
                            // Only an SdkActivity context is finished, with both exit flags raised
                            // first.
                            if (context instanceof SdkActivity) {
                                Constants.LOGIN_MODEL_EXIT = 1;
                                Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                                ((SdkActivity) context).finish();
                            }

                            GtaLog.i("设备id登录返回 loginTs : " + session.getLoginTs()
                                    + " ,userName: " + session.getUserName()
                                    + " ,uuid: " + session.getUuid()
                            );

                            // There is no activation step on this path: actions run, then the
                            // callback is told.
                            excuteAction(context, session.getAction(), true);
                            if (mCallback != null) {
                                mCallback.onSuccess(mAuthInfo);
                                // This return is the only way to skip the guestRegister fallback
                                // at the end. A null callback falls through and registers a guest
                                // as well.
                                return;
                            }
                        }
                    } else {
                        // Failure replies are only reported to the monitor before falling back to
                        // guest registration.
                        if (response != null) {
                            GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed",
                                    "设备ID(数美id)登录失败失败", response.getStatus(), response.getDesc());
                        } else {
                            GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed",
                                    "设备ID(数美id)登录失败失败", -1,
                                    "设备ID(数美id)登录失败失败,服务端返回的response为空");
                        }

                    }

                    //设备id登录未完成回调时改走游客注册
                    guestRegister(context);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    GtaLog.i("设备id登录 onFailure error:" + error.getMessage());
                    super.onFailure(error, msg);
                }

                @Override
                public void onFailure2(HttpException error, String msg) {
                    GtaLog.i("设备id登录 onFailure2 error:" + error.getMessage());
                    super.onFailure2(error, msg);
                    GtaMonitorUtils.getInstance().reportMonitor("DeviceIdLoginFailed",
                            "设备ID(数美id)登录失败失败", error.getExceptionCode(), msg);
                    // After retries run out, the guest path is tried instead of failing.
                    guestRegister(context);
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    // Cancellation also continues with guest registration.
                    guestRegister(context);
                }
            });
        } catch (Exception e) {
            // An exception while preparing or sending, including the guest lookup, falls back to
            // guest registration before logging.
            guestRegister(context);
            GtaLog.d("通过设备id进行登录(数美id)异常");
            e.printStackTrace();
        }
    }
}
