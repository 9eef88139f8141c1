/*
 * Gates funnel logging behind a flag taken from the game config. Each level has a form with a
 * detail and a form without. All of them pass through report, which writes one info line only
 * while the flag is on.
 */
package com.elvano.sdk.gtarcade.common.util;

import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * The account SDK's funnel events (first, second and third level: name, description, step and an
 * optional detail). They are logged when the game turned analysis on.
 */
public final class GtaAnalysisUtils {
    private static final GtaAnalysisUtils INSTANCE = new GtaAnalysisUtils();
    /**
     * The field is volatile so a flag set on one thread is seen by reports on others. It stays
     * false until isInvokeAnalysis runs, so earlier events are dropped.
     */
    private volatile boolean mInvoke;

    private GtaAnalysisUtils() {
    }

    public static GtaAnalysisUtils getInstance() {
        return INSTANCE;
    }

    public void isInvokeAnalysis(GameConfig config) {
        // A null config turns analysis off.
        mInvoke = config != null && config.isOpenAnalysis();
    }

    public void reportFirst(String name, String desc, String step) {
        report("first", name, desc, step, null);
    }

    public void reportFirst(String name, String desc, String step, String detail) {
        report("first", name, desc, step, detail);
    }

    public void reportSecond(String name, String desc, String step) {
        report("second", name, desc, step, null);
    }

    public void reportSecond(String name, String desc, String step, String detail) {
        report("second", name, desc, step, detail);
    }

    public void reportThird(String name, String desc, String step) {
        report("third", name, desc, step, null);
    }

    public void reportThird(String name, String desc, String step, String detail) {
        report("third", name, desc, step, detail);
    }

    private void report(String level, String name, String desc, String step, String detail) {
        if (mInvoke) {
            // For example, reportSecond("login", "tap", "2") logs "analysis second 2 login tap". A
            // null detail adds nothing, not even a space.
            GtaLog.i("analysis " + level + " " + step + " " + name + " " + desc + (detail == null ? "" : " " + detail));
        }
    }
}
