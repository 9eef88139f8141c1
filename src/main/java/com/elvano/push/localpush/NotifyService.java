/*
 * Handles each scheduled local notification when started with an intent that carries a serialized
 * NotifyEntity. In the foreground, it first forwards the entity to LocalPushManagerImpl and posts
 * a notification only if the entity asks to be shown there. In the background, it builds a
 * notification whose broadcast carries the entity to NotificationReceiver. Afterwards, a
 * non-repeating entity is removed from DBManager by gameId, and a repeating one is rescheduled
 * through LocalAlarmManager.
 */
package com.elvano.push.localpush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.elvano.pushUtils.utils.LogUtils;

/**
 * 本地通知服务
 *
 */
public class NotifyService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // A null intent, as after a sticky restart, or a missing bundle throws here and
            // reaches the outer handler, which only logs; a null entity returns before anything is
            // posted or removed.
            Bundle bundle = intent.getBundleExtra("bundle");
            NotifyEntity entity =
                (NotifyEntity)bundle.getSerializable("notifyEntity");
            if (entity == null)
                return START_STICKY;
            LogUtils.d("NotifyService receive message and entity is" + " " + entity.toString());
            boolean isForeground = LocalUtils.isAppForeground(this);
            PendingIntent pi = null;
            if (isForeground)
            {
                backGame(entity);
                if (entity.showInForeground())
                {
                    pi = getPendingIntent(true, entity);
                }
            }
            else
            {
                pi = getPendingIntent(false, entity);
            }

            // pi stays null only when the app is in the foreground and the entity does not ask to
            // be shown there, so nothing is posted in that case.
            if (pi != null)
            {
                try
                {
                    LocalUtils.startNotification(NotifyService.this.getApplicationContext(),
                        entity.getTitle(), entity.getContent(), entity.isSound() == 1,
                        entity.getSoundName(), entity.getIconName(), entity.getVibrate(), pi,
                        entity.getGameId(), entity.getId());
                }
                catch (Exception e)
                {
                    LocalUtils.printException("show notification error", e);
                }

            }
            // Runs whether or not a notification was posted, because a failed notification is
            // caught by the inner handler and still leads to deletion or rescheduling.
            if (entity.getRepeat() == 0)
            {
                DBManager.getInstance(getApplicationContext()).deleteEntity(entity.getGameId());
            }
            else
            {
                LocalAlarmManager.getInstance(getApplicationContext()).startAlarm(entity);
            }
        }
        catch (Exception e)
        {
            LogUtils.e("local service error:" + e.getMessage());
        }
        return START_STICKY;
    }

    /**
     * 后台拉前游戏
     *
     * @param entity 本地推送消息实体
     */
    private void backGame(NotifyEntity entity)
    {
        // Passes the entity as JSON, together with the event name and message text, to the push
        // manager while the app is in the foreground.
        LocalPushManagerImpl.getInstance()
            .backGame("receiveLocalNotification", 1, "收到本地推送消息",
                entity.toJson());
    }

    private PendingIntent getPendingIntent(boolean isForeground, NotifyEntity entity)
    {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NotificationReceiver.class);
        intent.setPackage(getPackageName());
        // Only background notifications carry isBackGame=false and the entity; a tap on a
        // foreground notification delivers an intent with no extras to NotificationReceiver.
        if (!isForeground)
        {
            intent.putExtra("isBackGame", false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("notifyEntity", entity);
            intent.putExtra("bundle", bundle);
        }

        // Extras do not make PendingIntents differ. Entities with equal ids get the existing, not
        // yet used PendingIntent back, with its extras replaced by this intent's.
        int requestCode = entity.getId();
        intent.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets the broadcast be sent only once, and FLAG_IMMUTABLE stops whoever
        // sends it from filling in or changing the extras set here.
        return PendingIntent.getBroadcast(this, requestCode, intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
    }
}
