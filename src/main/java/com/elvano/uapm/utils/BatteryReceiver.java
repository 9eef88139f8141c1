/*
 * Converts battery-change broadcasts into a two-decimal fraction of full charge and passes the
 * text to Tools.setBattery; any other action is ignored.
 */
package com.elvano.uapm.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DecimalFormat;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("result", "BatteryReceiver onReceive");
        // 得到action
        String action = intent.getAction();
        // 判断action
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // 获取当前电量
            int level = intent.getIntExtra("level", 100);
            // 获取总电量
            int scale = intent.getIntExtra("scale", 100);
            // 手机剩余电量
            DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足
            // The float cast avoids integer division: level 45 of scale 100 gives "0.45", and
            // missing extras default to 100/100, giving "1.00".
            String battery_percent = decimalFormat.format(level / (float) scale);
            Log.d("result", "当前电量为：" + battery_percent);
            Tools.setBattery(battery_percent);
        }
    }
}
