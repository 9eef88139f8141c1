/*
 * Runs the app side of Firebase push. init stores the activity and config, points the report
 * endpoints at the domain from the assets config, handles a launch intent from a notification,
 * registers the notification channel and obtains a report token. bindUser fetches the FCM token
 * and reports it with the user id, while readMsg and checkPushStatus report read and push-closed
 * events. Each report retries after a 507 or 508 status by fetching a new report token, but the
 * once flag is shared, so after the first successful refresh no report retries again. Results
 * reach the game through backGame on the main thread.
 */
package com.elvano.push.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.elvano.bcore.utils.StringUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elvano.push.bcore.callback.ReportCallback;
import com.elvano.push.bcore.callback.WPTokenCallback;
import com.elvano.push.bcore.config.YZRequestConfig;
import com.elvano.push.bcore.constant.PushConstants;
import com.elvano.push.bcore.entity.PenetrateActionEntity;
import com.elvano.push.bcore.manager.YZUserManager;
import com.elvano.push.bcore.module.BaseRemotePush;
import com.elvano.push.bcore.util.FcmUtils;
import com.elvano.push.bcore.util.HttpUtils;
import com.elvano.pushUtils.utils.GsonUtils;
import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PreferenceTools;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

public class FcmManager extends BaseRemotePush {
    private static String TAG = "wepush";
    private static FcmManager instance;
    public Activity mActivity;
    /**
     * Sent as report_token on every report. init sets it from a fresh fetch or from the stored
     * value, and a 507 or 508 retry replaces it.
     */
    private String report_token;
    public YZRequestConfig mConfig;
    /**
     * Shared by checkPushStatus, reportToken and readMsg. It is cleared after the first successful
     * token refresh triggered by a 507 or 508 reply, which stops every later retry in all three.
     */
    private boolean once = true;
    private YZUserManager userManager;
    private String fcm_token;
    private Handler mainHandler;
    /**
     * Stays 0 unless registerPush receives showType. The messaging service skips showing its own
     * notification when the saved value is 1.
     */
    public int showType;
    public Queue<String> msgIds = new LinkedList<>();

    private FcmManager() {
        userManager = YZUserManager.getInstance();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static FcmManager getInstance() {
        synchronized (FcmManager.class) {
            if (instance == null) {
                instance = new FcmManager();
            }
            return instance;
        }
    }


    @Override
    public void registerPush(Map<String, Object> options) {
        super.registerPush(options);
        if (options == null) {
            LogUtils.w("registerPush params is empty");
            return;
        }
        userManager.setLang(StringUtil.toString(options.get("lang")));
        // When showType is absent, the previous value is kept. Either way it is saved under
        // "showType", where MyFirebaseMessagingService reads it.
        if (options.get("showType") != null) {
            showType = Integer.parseInt(options.get("showType").toString());
        }
        // Uses mActivity, which init sets, as the preference context.
        PreferenceTools.saveInt(mActivity, "showType", showType);
    }

    @Override
    public void init(Activity activity, YZRequestConfig config) {
        LogUtils.v("local remotePush: 2.1.2");
        // mActivity and mConfig must be set before initUrl, which reads the assets through
        // mActivity, and before dealIntent, whose readMsg and backGame calls do nothing while
        // mConfig is null.
        mActivity = activity;
        mConfig = config;
        // initUrl runs before dealIntent so that the rewritten PushConstants endpoints are already
        // in place if dealIntent starts a report.
        initUrl();
        dealIntent(activity.getIntent());

        // Notification channels exist only from API 26. This registers the channel id at low
        // importance, and the messaging service uses the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    NotificationChannel channel = new NotificationChannel(FcmConfig.CHANNEL_ID, FcmConfig.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                Log.e(TAG, "init: " + e.toString());
            }
        }
        long tokenTime = PreferenceTools.getLong(activity, "token_time");
        // Both times are in seconds. With a saved token_time of 1000, a new token is fetched once
        // now_time reaches 4601; up to 4600, the saved report_token is reused.
        long now_time = System.currentTimeMillis() / 1000;
        // Read once here and captured by the callback, so the push-closed report depends on the
        // permission state at init time.
        boolean isOpenPush = FcmUtils.isNotificationEnabled(mActivity);
        // 判断当前时间，超过1小时重新获取一次token
        if (now_time > tokenTime + 3600) {
            // The callback sets report_token asynchronously, and only when notifications were
            // disabled does it go on to report ClosePush.
            HttpUtils.getWPTokenHttp(activity, config, new WPTokenCallback() {
                @Override
                public void getToken(Boolean isSuccess, String token) {
                    if (isSuccess) {
                        report_token = token;
                        //如果减少通知权限，会关闭通知，否则就开启了通知
                        if (!isOpenPush){
                            checkPushStatus();
                        }
                    }
                }
            });
        } else {
            report_token = PreferenceTools.getString(activity, "report_token");
            //如果减少通知权限，会关闭通知，否则就开启了通知
            if (!isOpenPush){
                checkPushStatus();
            }
        }
        Log.e(TAG, "tokenTime: " + tokenTime);
        Log.e(TAG, "now__Time: " + now_time);
        Log.e(TAG, "isOpenPush: " + isOpenPush);


    }

    /**
     * Sends a ClosePush event, but only when a report token is known and init has set the activity
     * and config. A 507 token error or 508 sign error fetches a new token and calls this method
     * again, limited by the shared once flag.
     */
    private void checkPushStatus() {
        Map<String, String> stringStringMap = new HashMap<>();
        if (!TextUtils.isEmpty(report_token)) {
            stringStringMap.put("report_token", report_token);
            stringStringMap.put("event_id", "ClosePush");
            if (mActivity != null && mConfig != null) {
                HttpUtils.report(mActivity, mConfig, stringStringMap, new ReportCallback() {
                    @Override
                    public void report(int status_code) {
                        if (once && (status_code == TOKEN_ERROR || status_code == SIGN_ERROR)) {
                            HttpUtils.getWPTokenHttp(mActivity, mConfig, new WPTokenCallback() {
                                @Override
                                public void getToken(Boolean isSuccess, String token) {
                                    if (isSuccess) {
                                        report_token = token;
                                        once = false;
                                        checkPushStatus();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the "foreign" domain from the Push object in base_config.json and rebuilds the token
     * and report endpoints from it. For example, a domain D gives D + "/api/get-token/wepush" and
     * D + "/api/we-push/report". If the file or the Push object is missing, pushConfig is null and
     * the exception is caught, so the PushConstants values stay as they were; an empty "foreign"
     * also leaves them unchanged.
     */
    private void initUrl() {
        JSONObject pushConfig = BaseUrls.getInstance().getUrlConfig(mActivity, "Push");
        try {
            String baseUrl = pushConfig.optString("foreign");
            LogUtils.d("push baseUrl== " + baseUrl);
            if (!TextUtils.isEmpty(baseUrl)) {
                PushConstants.NEW_SERVICES = baseUrl;
                PushConstants.GET_WP_TOKEN_KEY = PushConstants.NEW_SERVICES + "/api/get-token/wepush";
                PushConstants.REPORT = PushConstants.NEW_SERVICES + "/api/we-push/report";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("push 域名解析失败==");
        }
    }

    /**
     * Status codes from the report server that trigger a token refresh and a retry in every report
     * callback.
     */
    private static int SIGN_ERROR = 508;
    private static int TOKEN_ERROR = 507;

    @Override
    public void bindUser(Map<String, Object> options) {
        LogUtils.d("push bindUser " + options);
        if (options != null) {
            String osdkUserId = StringUtil.toString(options.get("osdk_user_id"));
            if (TextUtils.isEmpty(osdkUserId)) {
                LogUtils.e("bind user failed, osdk_user_id is empty");
                return;
            }
            // The user id is stored before the asynchronous FCM token request, so the completion
            // listener's reportToken pairs the token with this id.
            userManager.setUserId(osdkUserId);
            try {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        LogUtils.d("token:" + token);
                        reportToken(token, osdkUserId);
                    }

                });
            } catch (Exception e) {
                // Catches failures in starting the token request, for example when Firebase is not
                // initialized. The user id set above stays in place.
                LogUtils.e("token==null,maybe do not support google play " + e.getMessage());
            }

        } else {
            LogUtils.e("bindUser failed,params is null");
        }


    }

    /**
     * Sends a SetToken event with the FCM token, user id, language and latest message id. On a 507
     * or 508 reply it refreshes report_token and calls itself again with the same arguments,
     * subject to the shared once flag. Nothing is sent until init has set mActivity and mConfig.
     */
    public void reportToken(String FCMToken, String userId) {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("report_token", report_token);
        reportMap.put("token", FCMToken);
        reportMap.put("event_id", "SetToken");
        reportMap.put("user_id", userId);
        reportMap.put("lang", userManager.getLang());
        reportMap.put("msg_id", FcmConfig.MSG_ID);
        if (mActivity != null && mConfig != null) {
            HttpUtils.report(mActivity, mConfig, reportMap, new ReportCallback() {
                @Override
                public void report(final int status_code) {
                    if (once && (status_code == TOKEN_ERROR || status_code == SIGN_ERROR)) {
                        HttpUtils.getWPTokenHttp(mActivity, mConfig, new WPTokenCallback() {
                            @Override
                            public void getToken(Boolean isSuccess, String token) {
                                if (isSuccess) {
                                    report_token = token;
                                    once = false;
                                    reportToken(FCMToken, userId);
                                }
                            }
                        });
                    }
                }
            });
            //上报点击的消息id和用户
            if (!TextUtils.isEmpty(FcmConfig.MSG_ID) && !TextUtils.isEmpty(userId)) {
                // Reuses the SetToken map with only event_id changed, so MsgAndUser carries the
                // same token, user, language and message id. Its result is ignored and it is never
                // retried.
                reportMap.put("event_id", "MsgAndUser");
                HttpUtils.report(mActivity, mConfig, reportMap, new ReportCallback() {
                    @Override
                    public void report(int status_code) {

                    }
                });
            }
        }
    }

    /**
     * Reports a MessageRead event for one message id and user, following the same
     * refresh-and-retry rule as reportToken. It is called from dealIntent and from the messaging
     * service's handleNow.
     */
    public void readMsg(final String msgid, final String userId) {
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("report_token", report_token);
        reportMap.put("event_id", "MessageRead");
        reportMap.put("msg_id", msgid);
        reportMap.put("user_id", userId);

        if (mActivity != null && mConfig != null) {
            HttpUtils.report(mActivity, mConfig, reportMap, new ReportCallback() {
                @Override
                public void report(final int status_code) {
                    if (once && (status_code == TOKEN_ERROR || status_code == SIGN_ERROR)) {
                        HttpUtils.getWPTokenHttp(mActivity, mConfig, new WPTokenCallback() {
                            @Override
                            public void getToken(Boolean isSuccess, String token) {
                                if (isSuccess) {
                                    report_token = token;
                                    once = false;
                                    readMsg(msgid, userId);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        dealIntent(intent);
    }

    /**
     * Reads the extras that the notification copied from the push data. MSG_ID is overwritten even
     * with null, so an intent without msgid stops a later reportToken from sending MsgAndUser for
     * an older message.
     */
    private void dealIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String data = intent.getStringExtra("extra");
        String action = intent.getStringExtra("action");
        String msgid = intent.getStringExtra("msgid");
        LogUtils.d("msgId = " + msgid);
        FcmConfig.MSG_ID = msgid;
        LogUtils.d("dealIntent:" + data + "|" + action + "|" + msgid);
        PenetrateActionEntity penetrateActionEntity = GsonUtils.toBean(action, PenetrateActionEntity.class);
        // type 2: 打开链接
        if (penetrateActionEntity != null && penetrateActionEntity.getType() == 2) {
            String linkUrl = penetrateActionEntity.getLink_url();
            if (!TextUtils.isEmpty(linkUrl)) {
                FcmUtils.openUrl(mActivity, linkUrl);
            }
        }
        // MessageRead is reported only when the intent carries a msgid.
        if (msgid != null) {
            readMsg(msgid, userManager == null ? "" : userManager.getUserId());
        }
        // Runs for every non-null intent, including an ordinary launch without push extras; in
        // that case action and msgid are null and the game receives an empty action.
        backGame("receiveRemoteNotification", 1, "收到远程推送消息", action, msgid);
    }

    /**
     * True once init has stored a config and a user id has been set, normally by bindUser.
     */
    public boolean isUserInit() {
        return mConfig != null && YZUserManager.getInstance().getUserId() != null;
    }

    /**
     * Delivers a result to the game listener on the main thread and does nothing before init sets
     * mConfig. For action {"type":2} and msgid m1, the listener gets an object with
     * data.userInfo.action {"type":2}, data.userInfo.msgid "m1", code 1 and msg. If the action
     * text is not a JSON object, the constructor throws inside run, so the listener is not called
     * for that message.
     */
    public void backGame(final String funcName, final int code, final String msg, final String action, final String msgId) {
        if (mConfig != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject jsonObjectData = new JSONObject();
                        JSONObject jsonUserInfo = new JSONObject();
                        if (!TextUtils.isEmpty(action)) {
                            jsonUserInfo.put("action", new JSONObject(action));
                        } else {
                            jsonUserInfo.put("action", "");
                        }
                        jsonUserInfo.put("msgid", msgId);
                        jsonObjectData.put("userInfo", jsonUserInfo);
                        jsonObject.put("data", jsonObjectData);
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                        mConfig.getListener().onResult(funcName, jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Called from the messaging service's onNewToken, and only stores the token in this instance.
     */
    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }
}
