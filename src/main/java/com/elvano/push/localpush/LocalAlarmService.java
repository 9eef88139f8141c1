/*
 * A sticky started service that re-arms every stored push alarm on a CustomExecutor thread and
 * then schedules itself to start again in one hour.
 */
package com.elvano.push.localpush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvano.pushUtils.utils.LogUtils;

import java.util.List;

public class LocalAlarmService extends Service {
    public final static int NOTICE_ID = 0x7fffffff;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("onStartCommand");

        // Both branches end in resetAlarm, so the hourly restart chain continues even when the
        // entity list is null.
        CustomExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("setAlarm");
                List<NotifyEntity> entities = DBManager.getInstance(getApplicationContext()).getAllEntities();
                if (entities == null) {
                    resetAlarm();
                } else {
                    LocalAlarmManager.getInstance(LocalAlarmService.this).startAlarm(entities);
                    resetAlarm();
                }

            }
        });


        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    private void resetAlarm() {
        Intent intentAlarm = new Intent();
        intentAlarm.setClass(LocalAlarmService.this, LocalAlarmService.class);
        // Request code 0 with this component gives the same PendingIntent that LocalReceiver uses,
        // so each new alarm replaces the pending one. The delay 1000*60*60 is 3,600,000 ms.
        PendingIntent pendingIntent = PendingIntent.getService(LocalAlarmService.this, 0,
                intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        LocalAlarmManager.getInstance(LocalAlarmService.this).setRealAlarm(System.currentTimeMillis() + (1000 * 60 * 60), pendingIntent);
    }
}
