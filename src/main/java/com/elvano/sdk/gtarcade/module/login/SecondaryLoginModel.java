/*
 * Shows a screen that offers the most recently used account so the user can continue logging in
 * with it. The constructor chooses that account in three steps: a database row, then the first
 * account read from the SD card, then any name passed in the "parameter" extra. The confirm
 * listener sends the chosen account to a LoginManager flow according to its type, and the
 * add-account listener opens a fresh login or region screen instead. The static
 * Constants.SECONDARY_LOGIN_MODEL_EXIT flag is 0 while the screen is open and is set to 1 by the
 * handled exits, so onDestroy can report a close nobody handled as a login failure.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.DrawableUtils;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.SecondaryAccountCenterLayout;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.SecondaryLoginLayout;

import java.util.List;

public class SecondaryLoginModel extends BaseModel {
    private SecondaryLoginLayout mLayout;
    /**
     * Raw value of the "parameter" extra; it is null or empty when the caller passed no name, and
     * then it changes nothing.
     */
    private String userName;
    /**
     * Account the confirm button acts on. The constructor fills it, and the confirm listener
     * replaces it with any non-null account the layout hands back.
     */
    private Account mAccount;
    /**
     * Created on the first delayed finish. The no-argument Handler binds to the calling thread's
     * Looper, which is the UI thread here.
     */
    private Handler    mHandler;

    public SecondaryLoginModel(SdkActivity activity, Intent data) {
        this.mSdkActivity = activity;

        // Reset on every entry so that a value left over from an earlier screen cannot hide an
        // unhandled close from onDestroy.
        Constants.SECONDARY_LOGIN_MODEL_EXIT = 0;

        mLayout = new SecondaryLoginLayout(activity);
        userName = data.getStringExtra("parameter");
        mSdkActivity.setContentView(mLayout);

        mLayout.setOnConfirmListener(mConfirmListener);
        mLayout.setOnAddAccountListener(mAddAccountListener);
        GtaAnalysisUtils.getInstance().reportThird("EnterHistoryPage", "进入历史账号页", "10.5.1");

        try {
            // Takes the first stored account of GTArcade or guest type, ordered by login_time.
            // findFirst returns null when no row matches, which leads to the SD-card fallback.
            mAccount = DbHelper.getInstance().getDbUtils(mSdkActivity.getApplicationContext()).findFirst(Selector.from(Account.class).where("type", "=", AuthInfo.TYPE_GTARCADE).or("type", "=", AuthInfo.TYPE_GUEST).orderBy("login_time", true));
            if (mAccount != null) {
                String username = mAccount.getUsername();
                if (!TextUtils.isEmpty(username)) {
                    mLayout.setUsername(username);
                    // The icon follows the stored type. Any other type shows the name with the
                    // layout's default icon.
                    if (mAccount.getType() == AuthInfo.TYPE_GUEST) {
                        mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_guest"));
                    } else if (mAccount.getType() == AuthInfo.TYPE_GTARCADE) {
                        if (Tools.isSawaLoginModel()) {
                            mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_login_sawa"));
                        } else {
                            mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_gtarcade_new"));
                        }
                    }
                }
            } else {
                // The fallback account always starts non-null. It only gets a name, with the type
                // forced to GTArcade, when the SD-card list has at least one entry.
                mAccount = new Account();
                List<Account> list = SDCardUtils.getGtaAccount(mSdkActivity);
                if (list!=null&&list.size()>0){
                    mAccount.setUsername(list.get(0).getUsername());
                    mAccount.setType(AuthInfo.TYPE_GTARCADE);
                    if (!TextUtils.isEmpty(mAccount.getUsername())){
                        mLayout.setUsername(mAccount.getUsername());
                        if (Tools.isSawaLoginModel()) {
                            mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_login_sawa"));
                        } else {
                            mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_gtarcade_new"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A name passed in the "parameter" extra overrides the loaded one and forces type 1. The
        // other fields of the loaded account are kept only when it is the same account.
        if (!TextUtils.isEmpty(userName)){
            if (mAccount != null){
                if (!userName.equals(mAccount.getUsername())) {
                    mAccount = new Account();
                }
                mAccount.setUsername(userName);
                mAccount.setType(AuthInfo.TYPE_GTARCADE);
                mLayout.setUsername(userName);
                if (Tools.isSawaLoginModel()) {
                    mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_login_sawa"));
                } else {
                    mLayout.setImageDrawable(DrawableUtils.getDrawable(mSdkActivity, "yz_ic_gtarcade_new"));
                }
                GtaLog.debugLog("userName:"+userName);
            }
        }
    }

    /**
     * Finishes the activity 2500 ms after the login call has been started, instead of at once. At
     * run time it checks mSdkActivity again before calling finish.
     */
    private void delayFinishActivity(){
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSdkActivity != null) {
                    mSdkActivity.finish();
                }
            }
        },2500);
    }

    @Override
    protected String getBackModel() {
        // The flag is set before loginCancel so that onDestroy does not report a failure on top of
        // the cancel.
        Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
        LoginManager.getInstance().loginCancel("历史登录账号记录页");
        return super.getBackModel();
    }

    private SecondaryAccountCenterLayout.onConfirmListener mConfirmListener = new SecondaryAccountCenterLayout.onConfirmListener() {
        @Override
        public void onClick(Account account) {
            if (account != null){
                mAccount = account;
            }
            // For a guest, a stored session wins and is verified as "autologin". Otherwise
            // device-id login is used when enabled, and failing that registration when no password
            // is stored, else a password login. Only the session path sets the exit flag and
            // schedules the finish.
            if (mAccount != null && mAccount.getType() == AuthInfo.TYPE_GUEST) {
                if (!TextUtils.isEmpty(mAccount.getSessionId())){
                    LoginManager.getInstance().verifyLogin(mSdkActivity, mAccount, "autologin");
                    Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                    delayFinishActivity();
                    return;
                }
                if (Tools.isOpenDeviceIdLogin()){
                    LoginManager.getInstance().deviceIdLogin(mSdkActivity);
                    return;
                }
                if (TextUtils.isEmpty(mAccount.getPassword()) ) {
                    LoginManager.getInstance().guestRegister(mSdkActivity);
                } else{
                    LoginManager.getInstance().guestLoginRequest(mSdkActivity,mAccount);
                }
            } else if (mAccount != null && mAccount.getType() == AuthInfo.TYPE_GTARCADE) {
                // With no session, a GTArcade account goes to the password login screen. With a
                // session it is verified directly.
                if (TextUtils.isEmpty(mAccount.getSessionId())) {
                    loginGtarcadeImpl(mSdkActivity, mAccount);
                } else {
                    LoginManager.getInstance().verifyLogin(mSdkActivity, mAccount, "autologin");
                }
                Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                delayFinishActivity();
            } else {
                LoginManager.getInstance().loginUi(mSdkActivity);
                Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
                delayFinishActivity();
            }
        }
    };

    /**
     * Reopens SdkActivity with the GTArcade login model, clearing the activities above it. The
     * account travels as an extra, and "go_to_page" names this model.
     */
    private void loginGtarcadeImpl(Context context, Account account) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew");
        intent.putExtra("go_to_page", "com.elvano.sdk.gtarcade.module.login.SecondaryLoginModel");
        intent.putExtra("is_self_single_login", false);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private View.OnClickListener mAddAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is set before finish, because finish leads to onDestroy, which reads it.
            Constants.SECONDARY_LOGIN_MODEL_EXIT = 1;
            mSdkActivity.finish();
            GtaAnalysisUtils.getInstance().reportThird("AddNew","切换到账号登录页面","10.5.3");
            // When the EU jump is on, the region choice comes before the login screen.
            if (Tools.isJumpEU()){
                LoginManager.getInstance().selectRegion(mSdkActivity);
            }else {
                LoginManager.getInstance().loginUi(mSdkActivity);
            }

        }
    };

    @Override
    public void onDestroy() {
        GtaAnalysisUtils.getInstance().reportThird("CloseHistoryPage", "关闭历史账号页", "10.5.2");
        // The failure is reported only when neither this screen nor the global EXIT_TYPE marked
        // the close as handled, for example when the activity is destroyed without any button or
        // back press.
        if (Constants.SECONDARY_LOGIN_MODEL_EXIT == 0 && Constants.EXIT_TYPE == 0){
            GtaLog.debugLog("异常关闭了自动登录界面");
            LoginManager.getInstance().loginFailed("异常关闭 历史登录账号记录页");
        }
        super.onDestroy();
    }
}
