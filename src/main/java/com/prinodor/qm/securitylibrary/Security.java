/*
 * Sends plugin payloads to the external security service as Messenger messages.
 * SendSecurityMessage binds through bindServiceInvoked when there is no live connection, then
 * packs its arguments into a Bundle. It hands the message to the shared SecurityServiceConnection,
 * which sends it at once or queues it until the service connects. The connection, reply Messenger
 * and bind intent are static, so every caller in the process shares one binding.
 */
package com.prinodor.qm.securitylibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.prinodor.qm.security_messenger_core.SecurityServiceHelper;

public class Security {
    private static final String TAG = Security.class.getSimpleName();

    /**
     * Stays null until the service package is found installed; it is then created once and reused
     * for every later bind.
     */
    private static SecurityServiceConnection mConn = null;

    private static Messenger mMessenger;

    private static Intent mIntentToBindService;

    /**
     * The what code carried by every outgoing message.
     */
    private static final int MSG_SUM = 0x110;


    /**
     * With no live connection this binds and then waits 100 ms. Binding completes asynchronously,
     * so a message sent before the connection reports connected is held by it and goes out once
     * the service connects.
     */
    public static void SendSecurityMessage(Activity activity, PluginCallback callback, int flag, int cmd, String pluginName, byte[] content) {
        if (mConn == null || !mConn.isConnected()) {
            bindServiceInvoked(activity, callback);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "packageName = " + activity.getPackageName());
        Log.i(TAG, "send");

        Message msg = Message.obtain(null, MSG_SUM);
        Bundle data = new Bundle();
        //数据中包含发送来的数据
        data.putInt("contextId", flag);
        data.putInt("cmd", cmd);
        data.putString("name", pluginName);
        data.putByteArray("body", content);
        msg.setData(data);
        // The service answers through replyTo, so replies reach the handler built in
        // bindServiceInvoked with the callback from the first successful bind.
        msg.replyTo = mMessenger;
        try {
            // mConn stays null when the security service package is not installed
            boolean connected = mConn != null && mConn.isConnected();
            Log.i(TAG, "send message to server, connected: " + connected);
            if (mConn != null)
                mConn.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overload that sends an empty plugin name.
     */
    public static void SendSecurityMessage(Activity activity, PluginCallback callback, int flag, int cmd, byte[] content) {
        SendSecurityMessage(activity, callback, flag, cmd, "", content);
    }

    /**
     * Overload that sends cmd -1.
     */
    public static void SendSecurityMessage(Activity activity, PluginCallback callback, int flag, String pluginName, byte[] content) {
        SendSecurityMessage(activity, callback, flag, -1, pluginName, content);
    }

    private static void bindServiceInvoked(Activity context, PluginCallback callback) {
        if (SecurityServiceHelper.isSecurityServicePackageInstalled(context)) {
            // The reply handler is built only once, so a callback passed on later calls is not
            // used.
            if (mMessenger == null)
                mMessenger = new Messenger(new SecurityMessageHandler(callback));
            if (mConn == null)
                mConn = new SecurityServiceConnection();
            if (mIntentToBindService == null) {
                mIntentToBindService = SecurityServiceHelper.createIntentToBindService(context);
            }
            // This runs on every send while not connected, even again before an earlier bind has
            // completed; BIND_AUTO_CREATE starts the service if it is not running.
            context.bindService(mIntentToBindService, mConn, context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService invoked !");
        }
    }
}
