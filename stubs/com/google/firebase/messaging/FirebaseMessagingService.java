/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging.
 * FirebaseMessagingService). A message reaches the app as Android delivers it: an intent to the
 * service, whose extras are the message (see RemoteMessage); the service hands it to
 * onMessageReceived. The stand-in receives nothing by itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
