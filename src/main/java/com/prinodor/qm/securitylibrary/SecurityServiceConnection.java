package com.prinodor.qm.securitylibrary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

/**
 * Holds one bound service. The connected flag and the messenger are set together on connect and
 * cleared together on disconnect.
 */
public class SecurityServiceConnection implements ServiceConnection {
    private static final String TAG = SecurityServiceConnection.class.getSimpleName();

    private Messenger mMessenger;

    boolean mIsConnected = false;

    public boolean isConnected(){
        return mIsConnected;
    }

    public Messenger getMessenger(){
        return mMessenger;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        // Wraps the service binder so messages can be sent to it.
        mMessenger = new Messenger(service);
        mIsConnected = true;
        Log.d(TAG, "connected!");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // getMessenger returns null from here until the service connects again.
        mMessenger = null;
        mIsConnected = false;
        Log.d(TAG, "disconnected!");
    }
}
