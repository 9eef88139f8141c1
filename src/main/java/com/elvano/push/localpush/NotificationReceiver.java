package com.elvano.push.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.pushUtils.utils.LogUtils;

/**
 * Takes the tap on a local notification and opens the game. A notification shown while the game
 * was behind (isBackGame false) carries its entity, which the game then gets as
 * receiveLocalNotification.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> launcher = LocalUtils.getLauncherActivity(context);
        if (launcher == null) {
            LogUtils.e("no launcher activity to open");
            return;
        }
        Intent open = new Intent(context, launcher);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = intent.getBundleExtra("bundle");
        if (!intent.getBooleanExtra("isBackGame", true) && bundle != null) {
            open.putExtra("localMsgId", true);
            open.putExtra("bundle", bundle);
        }
        context.startActivity(open);
    }
}
