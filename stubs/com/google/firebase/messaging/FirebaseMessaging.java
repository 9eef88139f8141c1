/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the
 * app's registration token. The token is made once per app install and kept in the app's own
 * preferences; nothing is sent anywhere.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return Task.forException(new IllegalStateException("no application"));
        }
        SharedPreferences preferences = app.getSharedPreferences("firebase_messaging_standin", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).apply();
        }
        return Task.forResult(token);
    }
}
