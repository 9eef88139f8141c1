/*
 * Turns battery-change broadcasts into a small JSON summary kept by DeviceInfoUtil. For each
 * ACTION_BATTERY_CHANGED intent it reads the raw extras and maps the status and health codes to
 * words. It then passes the serialized object to DeviceInfoUtil.setBattery, or stores an empty
 * string if building the JSON fails.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.elvano.bcore.base.BCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BatInfoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Any other action is ignored, so the stored battery value changes only on battery-change
		// broadcasts.
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			int current = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
					BatteryManager.BATTERY_HEALTH_UNKNOWN);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// Level and scale are stored unmodified rather than as a percentage: level 45 with
			// scale 100 means 45 percent, and a missing extra leaves either one at 0.
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			int vol = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

			String strStatus = "unknown";

			// Codes not listed here keep the word unknown, and so does the default 0 used when the
			// status extra is missing.
			switch (current) {
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
				strStatus = "unknown";
				break;
			case BatteryManager.BATTERY_STATUS_CHARGING:
				strStatus = "charging";
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				strStatus = "discharging";
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				strStatus = "not charging";
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				strStatus = "full";
				break;
			}
			String strHealth = "unknown";
			// Unlisted health codes keep unknown, and over-voltage is written as the single word
			// voltage.
			switch (health) {
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
				strHealth = "unknown";
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
				strHealth = "good";
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
				strHealth = "overheat";
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
				strHealth = "dead";
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
				strHealth = "voltage";
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
				strHealth = "unspecified failure";
				break;
			}

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("temp", temp);
				jsonObject.put("vol", vol);
				jsonObject.put("level", level);
				jsonObject.put("scale", scale);
				jsonObject.put("status", strStatus);
				jsonObject.put("health", strHealth);
				DeviceInfoUtil.setBattery(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				BCoreLog.d("DeviceInfo 获取电池信息报错");
				// Overwrites the previous reading with an empty string rather than leaving it in
				// place.
				DeviceInfoUtil.setBattery("");
			}
		}

	}

}
