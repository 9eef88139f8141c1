package com.mellerel.forgoogle.monitor;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;
import com.mellerel.bcore.platform.internal.PlatformData;

/**
 * The pay plugin's error probe: each failure goes to the error log and, as an event named by its
 * probe code, to the stats SDK with every field.
 */
public class MonitorUtils {

    public static void report(MonitorData data) {
        BCoreLog.e("monitor: " + data);
        StatsInternal.getInstance().report(data.getExcCode(), data.getExcTitle(), data.toString(),
                PlatformData.getInstance().getStatsData());
    }
}
