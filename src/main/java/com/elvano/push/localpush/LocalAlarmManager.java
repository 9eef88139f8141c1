/*
 * Arms and cancels AlarmManager alarms that start NotifyService for stored push entries. Each
 * entry maps to one PendingIntent whose request code is its game id, so arming, re-arming and
 * cancelling the same entry all address one alarm. startAlarm drops expired one-shot entries
 * through DBManager. setAlarm picks the trigger time from the repeat value, and setRealAlarm
 * chooses the AlarmManager call by API level behind hasAlarmPermission.
 */
package com.elvano.push.localpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elvano.pushUtils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * the Manager of use to open and close the alarm
 */

public class LocalAlarmManager {

    private static LocalAlarmManager instance;
    private Context mContext;

    /**
     * Prefers the application context. The context from the first caller is kept for all later
     * calls.
     */
    private LocalAlarmManager(Context context) {
        if (context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
    }

    public static synchronized LocalAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAlarmManager(context);
        }
        return instance;
    }

    /**
     * 开启闹铃
     *
     * @param entities
     */
    public void startAlarm(List<NotifyEntity> entities) {
        for (NotifyEntity entity : entities) {
            LogUtils.d("startAlarm,entity is "+entity.toString());
            // A one-shot entry (repeat 0) whose fire date has passed is removed through the
            // DBManager queue instead of being armed. Repeating entries always go on to setAlarm.
            if (entity.getRepeat()==0&&entity.getFireDate() < System.currentTimeMillis()) {
                LogUtils.d("delete entity is "+entity.toString());
                //过期本地推送的逻辑
                DBManager.getInstance(mContext).deleteEntity(entity.getGameId());
                continue;
            }
            setAlarm(getAlarmPendingIntent(entity), entity.getFireDate(), entity.getRepeat());
        }

    }

    /**
     * 获取PendingIntent
     *
     * @param entity
     * @return
     */
    private PendingIntent getAlarmPendingIntent(NotifyEntity entity) {
        Intent intent_up = new Intent();
        intent_up.setClass(mContext, NotifyService.class);
        Bundle bundle = new Bundle();
        // The entity rides in a nested bundle under notifyEntity. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing PendingIntent with the same request code, so re-arming carries the
        // latest entity.
        bundle.putSerializable("notifyEntity", entity);
        LogUtils.d("get Alarm PendingIntent entity is "+entity.toString());
        intent_up.putExtra("bundle", bundle);
        return PendingIntent.getService(mContext, entity.getGameId(),
                intent_up, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 根据指定的NotifyEntity取消闹铃
     *
     * @param entity
     */
    public void cancelAlarmByEntity(NotifyEntity entity) {
        PendingIntent pendingIntent = getAlarmPendingIntent(entity);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on the rebuilt PendingIntent, so only the game id and the target
        // component matter, not the entity's other fields or extras. The cancel runs only when
        // hasAlarmPermission is true.
        if(hasAlarmPermission(mContext)) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 只增加一个闹铃
     */
    public void startAlarm(NotifyEntity entity) {
        List<NotifyEntity> entities = new ArrayList<>();
        entities.add(entity);
        startAlarm(entities);
    }

    private void setAlarm(PendingIntent pendingIntent, long time, int repeat) {
        // Repeat values 2 and 1 use times that LocalUtils.getHourTime and getDayTime derive from
        // the fire date. Any other value is treated as one-shot and armed only if its time is
        // still in the future.
        if (repeat == 2) {
            setRealAlarm(LocalUtils.getHourTime(time), pendingIntent);
        } else if (repeat == 1) {
            setRealAlarm(LocalUtils.getDayTime(time), pendingIntent);
        } else {
            if (time > System.currentTimeMillis()) {
                setRealAlarm(time, pendingIntent);
            }
        }
    }

    public void setRealAlarm(long time, PendingIntent pendingIntent) {
        LogUtils.d("setRealAlarm time is "+time);
        if(hasAlarmPermission(mContext)) {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                LogUtils.e("can not get AlarmManager");
                return;
            }
            // Above API 33 the inexact set is used. API 24 to 33 use setExactAndAllowWhileIdle,
            // and older levels use setExact. All three use RTC_WAKEUP, so time is wall-clock
            // milliseconds.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    private Boolean hasAlarmPermission(Context context) {
        // Only API 31 to 33 consult canScheduleExactAlarms, and other levels report true. When
        // this returns false, setRealAlarm, cancelAlarmByEntity and deleteAllAlarm do nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (context == null) {
                return false;
            }
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            return alarmMgr.canScheduleExactAlarms();
        } else {
            return true;
        }
    }

    public void deleteAllAlarm(List<NotifyEntity> entities) {
        // A null list is ignored. Otherwise each entity's PendingIntent is rebuilt so its alarm
        // can be cancelled.
        if (entities != null) {
            if(hasAlarmPermission(mContext)) {
                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                for (NotifyEntity entity : entities) {
                    PendingIntent pendingIntent = getAlarmPendingIntent(entity);
                    alarmManager.cancel(pendingIntent);
                }
            }
        }
    }
}
