package com.elvano.bcore.module.push;

import java.util.Map;

/**
 * Base of the remote push plugin: the game registers for push and binds its user.
 */
public abstract class RemotePushBase extends PushTemplate {

    public void registerPush(Map<String, Object> maps) {
    }

    public void bindUser(Map<String, Object> maps) {
    }
}
