/*
 * Builds and posts local push notifications and provides helpers for scheduling and app state.
 * startNotification is the entry point. It takes the channel-based path when both the device and
 * the app's target SDK are Android 8.0 or later, and the legacy builder path otherwise. Both paths
 * resolve the small icon, large icon and sound through the private lookup helpers before posting
 * under gameId. getHourTime and getDayTime move a past trigger time forward to the next whole step
 * after now, while isAppForeground, getLauncherActivity and receiverIsAlive query the system
 * services. Every method and field is static, and the channel id and channel name are both the
 * application label.
 */
package com.elvano.push.localpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.elvano.pushUtils.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public class LocalUtils
{
    private static int pushCounter = 0;
    /**
     * 震动时长
     */
    private static final long VIBRATE[] = { 0, 500, 500, 500, 500, 500 };

    /**
     * 判断广播是否可用
     */
    public static boolean receiverIsAlive(Context context, Intent receiverIntent)
    {
        // Only receivers registered for this exact intent are resolved; the result is true when at
        // least one matches and false for a null or empty list.
        List<ResolveInfo> receivers =
            context.getPackageManager().queryBroadcastReceivers(receiverIntent, 0);
        return receivers != null && receivers.isEmpty() == false;
    }

    public static void startNotification(Context context, String title, String content,
        boolean isSound, String soundName, String iconName, int vibrate, PendingIntent pi,
        int gameId, int id) throws Exception
    {
        LogUtils.i("vibrate " + vibrate);
        // Both paths post with notify(gameId, ...), so a later notification with the same gameId
        // replaces the one on screen; id only reaches the channel-id lookup, which ignores it.
        if (supportsNotificationChannels(context))
        {
            showNotificationV26(context, title, content, isSound, soundName, iconName, vibrate, pi,
                gameId, id);
        }
        else
        {
            showNotification(context, title, content, isSound, soundName, iconName, vibrate, pi,
                gameId);
        }
    }

    /**
     * 计算整点推送时间
     *
     * @param triggerTime 触发时间
     * @return 整点触发时间
     */
    public static long getHourTime(long triggerTime)
    {
        final long INTERVAL_HOUR = 60 * 60 * 1000;
        long nowTime = System.currentTimeMillis();
        if (nowTime > triggerTime)
        {
            // Moves to the next whole-hour step from the original trigger that lies after now:
            // trigger 9:00 and now 10:20 give an 80-minute gap, 80 % 60 = 20, so 10:20 + 40 min =
            // 11:00. An exact multiple leaves remainder 0 and adds a full hour (trigger 9:00, now
            // 10:00 gives 11:00), so the result is never now itself. Future trigger times come
            // back unchanged.
            triggerTime = nowTime + (INTERVAL_HOUR - (nowTime - triggerTime) % INTERVAL_HOUR);
        }
        LogUtils.d("hourTime is " + triggerTime);
        return triggerTime;
    }

    /**
     * 计算整日推送时间
     *
     * @param triggerTime 触发时间
     * @return 整日触发时间
     */
    public static long getDayTime(long triggerTime)
    {
        final long INTERVAL_DAY = 24 * 60 * 60 * 1000;
        long nowTime = System.currentTimeMillis();
        if (nowTime > triggerTime)
        {
            // Same step as getHourTime with a day: trigger yesterday 08:00 and now today 09:00
            // give a 25 h gap with remainder 1 h, so the result is tomorrow 08:00, keeping the
            // time of day.
            triggerTime = nowTime + (INTERVAL_DAY - (nowTime - triggerTime) % INTERVAL_DAY);
        }
        LogUtils.d("dayTime is " + triggerTime);
        return triggerTime;
    }

    /**
     * 是否处于前台
     *
     * @param context 上下文
     * @return true 处于前台，false 处于后台
     */
    public static boolean isAppForeground(Context context)
    {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null)
            return false;
        Iterator<RunningAppProcessInfo> iterator = procInfos.iterator();
        while (iterator.hasNext())
        {
            RunningAppProcessInfo procInfo = iterator.next();
            // Only the process whose name equals the package name counts, so a foreground
            // secondary process of the app does not; a null manager or process list is treated as
            // background.
            if (procInfo.processName.equals(context.getPackageName())
                && procInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                return true;
            }
        }
        return false;
    }

    public static Class<?> getLauncherActivity(Context context)
    {
        Class<?> cls = null;
        try
        {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfoList =
                context.getPackageManager().queryIntentActivities(intent, 0);
            // Takes the first launcher activity that belongs to this package; null is returned
            // when none matches or the class cannot be loaded, because the exception is only
            // logged.
            for (int i = 0; i < resolveInfoList.size(); i++)
            {
                ResolveInfo resolveInfo = resolveInfoList.get(i);
                if (resolveInfo.activityInfo.packageName.equals(context.getPackageName()))
                {
                    cls = Class.forName(resolveInfo.activityInfo.name);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.d("getLauncherActivity error ,e:" + e.getMessage());
        }
        return cls;
    }

    public static String getChannelId(Context context, int gameId)
    {
        // The gameId argument is not used; every channel id is the application label, so all
        // notifications share a single channel.
        return getApplicationName(context);
    }

    public static String getChannelId(Context context)
    {
        return getApplicationName(context);
    }

    public static String getChannelName(Context context)
    {
        return getApplicationName(context);
    }

    public static String getApplicationName(Context context)
    {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try
        {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return (String)packageManager.getApplicationLabel(applicationInfo);
    }

    private static void showNotificationV26(Context context, String title, String content,
        boolean isSound, String soundName, String iconName, int vibrate, PendingIntent pintIntent,
        int gameId, int id) throws Exception
    {
        // 发送消息
        NotificationCompat.Builder builder;
        // DEFAULT_VIBRATE is set on the builder regardless of vibrate; on this path the channel
        // configured below decides whether the device vibrates.
        builder = new NotificationCompat.Builder(context,
            getChannelId(context, id)).setSmallIcon(getSmallIconId(iconName, context))
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(pintIntent)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        Bitmap largeIcon = getLargeIcon(context);
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setFullScreenIntent(null, true);
        LogUtils.d("send Notification and id is" + gameId);
        NotificationManager notificationManager = (NotificationManager)context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
        {
            LogUtils.e("NotificationManager is null");
            return;
        }

        // A high-importance channel is built on every call. Once a channel with this id exists,
        // the system keeps its original sound and vibration, so later calls with different isSound
        // or vibrate values do not change them.
        NotificationChannel notificationChannel =
            new NotificationChannel(getChannelId(context, id),
                getChannelName(context), NotificationManager.IMPORTANCE_HIGH);
        if (isSound)
        {
            // A name with no raw resource yields null, and the system default notification sound
            // is used instead; isSound false clears the channel's sound entirely.
            Uri soundUri = getSound(context, soundName);
            if (soundUri != null)
            {
                AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
                notificationChannel.setSound(soundUri, attributes);
            }
            else
            {
                AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();
                notificationChannel.setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);
            }
        }
        else
        {
            notificationChannel.setSound(null, null);
        }

        // Values 1 and 2 both enable vibration; any other value, including 0, turns it off.
        if (vibrate == 1)
        {
            notificationChannel.enableVibration(true);
        }
        else if (vibrate == 2)
        {
            notificationChannel.enableVibration(true);
        }
        else
        {
            notificationChannel.enableVibration(false);
        }
        notificationManager.createNotificationChannel(notificationChannel);
        builder.setChannelId(getChannelId(context, id));

        try
        {
            // A failure while building or posting, such as an oversized icon, is logged here and
            // not thrown to the caller.
            notificationManager.notify(gameId, builder.build());
        }
        catch (Exception e)
        {
            printException("show notification error!!,maybe icon is large", e);
        }
    }

    private static void deleteChannels(Context context, NotificationManager notificationManager)
    {
        // Deletes every channel whose id starts with the current channel id, which matches both
        // the exact label and any id that extends it.
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        for (NotificationChannel notificationChannel : channels)
        {
            if (!TextUtils.isEmpty(notificationChannel.getId())
                && notificationChannel.getId().startsWith(getChannelId(context)))
            {
                LogUtils.i("find exist channel " + notificationChannel.getId());
                notificationManager.deleteNotificationChannel(notificationChannel.getId());
            }
        }
    }

    private static void showNotification(Context context, String title, String content,
        boolean isSound, String soundName, String iconName, int vibrate, PendingIntent pintIntent,
        int gameId) throws Exception
    {
        // 发送消息
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIconId(iconName, context))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pintIntent);
        // Before channels existed, vibration is a notification default: 1 or 2 turns on the
        // default pattern, and any other value leaves defaults unset.
        if (vibrate == 1)
        {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }
        else if (vibrate == 2)
        {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }
        Bitmap largeIcon = getLargeIcon(context);
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setFullScreenIntent(null, true);
        // When isSound is false, no sound is set on the builder; when it is true, a missing raw
        // resource falls back to the default notification ringtone.
        if (isSound)
        {
            Uri soundUri = getSound(context, soundName);
            if (soundUri != null)
            {
                LogUtils.i("There is a sound named " + soundName);
                builder.setSound(soundUri);
            }
            else
            {
                LogUtils.i("There is not sound");
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
        }
        LogUtils.d("send Notification and id is" + gameId);
        NotificationManager notificationManager = (NotificationManager)context
            .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null)
        {
            LogUtils.e("NotificationManager is null");
            return;
        }
        try
        {
            notificationManager.notify(gameId, builder.build());
        }
        catch (Exception e)
        {
            printException("show notification error!!,maybe icon is large", e);
        }
    }

    private static boolean supportsNotificationChannels(Context context)
    {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // The device and the app's target SDK must both be API 26 or later; an app targeting an
        // older SDK uses the legacy path even on a newer device.
        return targetSdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private static int getSmallIconId(String iconName, Context context)
    {
        int iconId = 0;
        try
        {
            iconId = context.getResources().getIdentifier(iconName, "drawable",
                context.getApplicationInfo().packageName);
        }
        catch (Exception e)
        {
            printException("getSmallIconId error", e);
        }
        // getIdentifier returns 0 for an absent name, which triggers each fallback: first the
        // named drawable, then a drawable called push_icon, and finally the app's own icon.
        if (iconId == 0)
        {
            try
            {
                iconId = context.getResources().getIdentifier("push_icon", "drawable",
                    context.getApplicationInfo().packageName);
            }
            catch (Exception e)
            {
                printException("get local_icon error", e);
            }
        }
        LogUtils.i("icon id :" + iconId);
        return iconId == 0 ? context.getApplicationInfo().icon : iconId;
    }

    private static Bitmap getLargeIcon(Context context)
    {
        Bitmap bitmap = null;
        try
        {
            // Reads the PNG from the app's assets. A missing file throws IOException and a failed
            // decode returns null; in either case the caller shows no large icon.
            InputStream open = context.getAssets().open("upush/large_push_icon.png");
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 通过管理器设置铃声只支持8.0以下版本，8.0以上的通过渠道
     *
     * @param context   上下文
     * @param soundName 铃声Name
     */
    private static Uri getSound(Context context, String soundName)
    {
        int soundId = 0;
        try
        {
            soundId = context.getResources().getIdentifier(soundName, "raw",
                context.getApplicationInfo().packageName);
        }
        catch (Exception e)
        {
            printException("getSound error", e);
        }
        LogUtils.i("soundName " + soundName + " id " + soundId);
        return soundId == 0 ? null
            : Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);
    }

    /**
     * 输出异常堆栈
     */
    public static void printException(String tag, Exception e)
    {
        // Renders the whole stack trace into one string so that it lands in a single warning log
        // entry under the given tag.
        StringWriter stringWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(stringWriter));
        LogUtils.w(tag + "\n" + stringWriter.getBuffer().toString());
    }
}
