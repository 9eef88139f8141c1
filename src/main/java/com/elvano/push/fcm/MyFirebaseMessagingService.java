/*
 * Receives Firebase Cloud Messaging callbacks in an app service. For each message with a data
 * payload, it records the msgid, notifies the game through FcmManager.backGame and reports the
 * message as read. When the message also has a notification payload and the saved showType is not
 * 1, it builds a system notification; tapping it relaunches the launcher activity with the data
 * entries as extras, which FcmManager.dealIntent then reads. New registration tokens are handed to
 * FcmManager without being reported.
 */
package com.elvano.push.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvano.push.bcore.config.YZConfig;
import com.elvano.push.bcore.manager.YZUserManager;
import com.elvano.push.bcore.util.FcmUtils;
import com.elvano.pushUtils.utils.LogUtils;
import com.elvano.pushUtils.utils.PreferenceTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null && remoteMessage.getNotification() != null) {

            LogUtils.d("From: " + remoteMessage.getFrom() + "   " + remoteMessage.getNotification().getTitle() + " messageId: " + remoteMessage.getMessageId());
        }
        // Defaults used when action is absent or cannot be parsed. For
        // {"action":{"type":2,"link_url":"u"}}, they become 2 and "u". When link_url is missing,
        // getString throws before type is read, so type stays 0.
        int type = 0;
        String openUrl = "";
        //有数据
        if (remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Map<String, String> stringStringMap = remoteMessage.getData();
            String actionStr = stringStringMap.get("action");
            if (actionStr != null) {
                try {
                    JSONObject actionJson = new JSONObject(actionStr);
                    //没有action对象,也没有link_url,通常情况下有action对象
                    actionJson = actionJson.getJSONObject("action");
                    openUrl = actionJson.getString("link_url");
                    type = actionJson.getInt("type");
                } catch (JSONException jsonException) {
                    LogUtils.e("action is not null,but don't have openUrl");
                }
            }
            // Runs for every data message, whether or not a notification payload is also present.
            handleNow(stringStringMap);
        }

        // Saved by FcmManager.registerPush. With value 1 no system notification is shown, although
        // handleNow has already passed any data to the game.
        int showType = PreferenceTools.getInt(getApplicationContext(), "showType");
        if (remoteMessage != null && remoteMessage.getNotification() != null && showType != 1) {
            sendNotification(type, openUrl, remoteMessage.getNotification(), remoteMessage.getData());
        }

    }

    /**
     * Sets MSG_ID so that a later reportToken can send MsgAndUser, forwards action and msgid to
     * the game, and reports MessageRead. backGame and readMsg send nothing until FcmManager.init
     * has set its config. Exceptions are logged, so a malformed message does not propagate out of
     * onMessageReceived.
     */
    private void handleNow(Map<String, String> stringStringMap) {
        try {
            String action = stringStringMap.get("action");
            String msg_id = stringStringMap.get("msgid");
            LogUtils.d("handleNow msgId = " + msg_id);
            FcmConfig.MSG_ID = msg_id;
            FcmManager.getInstance().backGame("receiveRemoteNotification", 1, "收到远程推送消息", action, msg_id);
            String userId = YZUserManager.getInstance().getUserId();
            FcmManager.getInstance().readMsg(msg_id, userId);
            LogUtils.d("receive msg ,but userId is null,maybe not login");
        } catch (Exception e) {
            LogUtils.d("onMessageReceived error:" + e.getMessage());
        }
    }


    /**
     * The tap target is the launcher activity, started in a new task and clearing the activities
     * above it, or an empty intent when the app declares no launcher activity.
     */
    private void sendNotification(int type, String openUrl, RemoteMessage.Notification notificationMsg, Map<String, String> data) {
        Intent intent;
        if (FcmUtils.getLauncherActivity(this) == null) {
            //没有启动activity,使用空intent
            intent = new Intent();
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(this, FcmUtils.getLauncherActivity(this));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // opening the app from the notification hands the game the message's action and msgid
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // The request code is the running notificationCount, so each message gets its own
        // PendingIntent and a later message's extras do not replace these. FLAG_IMMUTABLE is
        // required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, YZConfig.notificationCount, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = notificationMsg.getTitle();
        // An empty or missing title falls back to the app label.
        String contentTitle = TextUtils.isEmpty(text) ? getApplicationName() : text;
        String channelId = FcmConfig.CHANNEL_ID;
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getSmallIconId(this))
                .setContentTitle(contentTitle)
                .setContentText(notificationMsg.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        //悬浮的通知提示
        notificationBuilder.setFullScreenIntent(null, true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            LogUtils.e("NotificationManager is null");
            return;
        }
        // On API 26 and later, the notification is posted to the channel that FcmManager.init also
        // creates, here requested at high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_name", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channelId);
        }
        try {
            // Uses the same counter value as the PendingIntent request code and then increments
            // it, so the next message neither replaces this notification nor reuses its intent.
            notificationManager.notify(YZConfig.notificationCount++, notificationBuilder.build());
        } catch (Exception e) {
            LogUtils.e("show notification error!!,maybe icon is large：" + e.getMessage());
        }
    }

    /**
     * Looks up the app's label through the package manager; it is used as the fallback
     * notification title.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Prefers a drawable named push_icon in the app's package. getIdentifier returns 0 when no
     * such drawable exists, and the app icon is used instead.
     */
    private int getSmallIconId(Context context) {
        int id = context.getResources().getIdentifier("push_icon", "drawable", context.getApplicationInfo().packageName);
        LogUtils.i("icon id :" + id);
        if (id == 0) {
            id = context.getApplicationInfo().icon;
        }
        return id;
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        LogUtils.d("refreshedToken:" + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        FcmManager.getInstance().setFcm_token(refreshedToken);
    }

}
