package com.elvano.push.localpush;

import com.elvano.push.bcore.module.BaseLocalPush;

/**
 * The local push channel "LocalPush", which the push manager finds by name and creates through
 * newIntance.
 */
public abstract class LocalPushManager extends BaseLocalPush {

    public static LocalPushManager newIntance() {
        return LocalPushManagerImpl.getInstance();
    }
}
