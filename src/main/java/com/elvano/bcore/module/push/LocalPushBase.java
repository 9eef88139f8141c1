package com.elvano.bcore.module.push;

import java.util.Map;

/**
 * Base of the local push plugin: the game adds, fetches and deletes scheduled notifications.
 */
public abstract class LocalPushBase extends PushTemplate {

    public void addLocalNotifcation(Map<String, Object> params) {
    }

    public void addLocalNotification(Map<String, Object> params) {
    }

    public void fetchLocalNotification(Map<String, Object> params) {
    }

    public void deleteLocalNotification(Map<String, Object> params) {
    }

    public void deleteAllLocalNotifications(Map<String, Object> params) {
    }
}
