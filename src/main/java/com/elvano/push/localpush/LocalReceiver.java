/*
 * Responds to any broadcast by arming a one-second alarm that starts LocalAlarmService. The
 * scheduling runs on CustomExecutor rather than the receiver thread.
 */
package com.elvano.push.localpush;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvano.pushUtils.utils.LogUtils;

/**
 * On any received broadcast, schedules LocalAlarmService to run a second later.
 */

public class LocalReceiver extends BroadcastReceiver {
    /**
     * This job id is shared with LocalAlarmJobService, which reschedules itself under it.
     */
    public final static int JOB_ID=10000;

    public void onReceive(final Context context, Intent intent) {
        LogUtils.d("receive broadCastReceiver");
        CustomExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalReceiver.this.startAlarmToForegroundService(context);
            }
        });
    }

    private boolean isBelowN() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }
    private void startAlarmToForegroundService(Context paramContext){
        LogUtils.d("startAlarmToForegroundService");
        Intent intentAlarm = new Intent();
        intentAlarm.setClass(paramContext,LocalAlarmService.class);
        // Uses the same request code 0 and component as LocalAlarmService.resetAlarm, so this
        // alarm replaces a pending hourly restart rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(paramContext, 0,intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        LocalAlarmManager.getInstance(paramContext).setRealAlarm(System.currentTimeMillis() + 1000, pendingIntent);
    }
}
