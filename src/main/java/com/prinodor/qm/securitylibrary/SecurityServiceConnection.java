/*
 * Holds the Messenger for the bound security service and queues outgoing messages until it is
 * available. send, onServiceConnected and onServiceDisconnected share one lock. A message sent
 * while the connection is being set up is therefore either queued before the flush or sent
 * directly after it, and sending order is kept.
 */
package com.prinodor.qm.securitylibrary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SecurityServiceConnection implements ServiceConnection {
    private static final String TAG = SecurityServiceConnection.class.getSimpleName();

    private Messenger mMessenger;

    boolean mIsConnected = false;

    /** Messages sent before the service connected; they go out when it connects. */
    private final List<Message> mPending = new ArrayList<Message>();

    public boolean isConnected(){
        return mIsConnected;
    }

    public Messenger getMessenger(){
        return mMessenger;
    }

    synchronized void send(Message msg) throws RemoteException {
        if (mIsConnected)
            mMessenger.send(msg);
        else
            mPending.add(msg);
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "onServiceConnected");
        mMessenger = new Messenger(service);
        mIsConnected = true;
        // Queued messages go out in the order they were sent. A failure on one is printed and the
        // remaining ones are still sent, then the queue is emptied.
        for (Message msg : mPending) {
            try {
                mMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mPending.clear();
        Log.d(TAG, "connected!");
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        // After a disconnect, send queues messages again until the system reconnects the binding.
        mMessenger = null;
        mIsConnected = false;
        Log.d(TAG, "disconnected!");
    }
}
