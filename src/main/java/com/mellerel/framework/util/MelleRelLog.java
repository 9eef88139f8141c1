package com.mellerel.framework.util;

import com.elvano.bcore.base.BCoreLog;

/**
 * The platform framework's debug log under its caller's tag: BCoreLog's.
 */
public class MelleRelLog {

    public static void d(String tag, String msg) {
        BCoreLog.d(tag, msg);
    }
}
