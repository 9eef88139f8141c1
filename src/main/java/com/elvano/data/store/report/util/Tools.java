/*
 * Decides whether an upload should be attempted: it returns true only when the active network
 * reports Wi-Fi or cellular transport, and also returns true when the context is null, the
 * connectivity service is missing, or the check throws.
 */
package com.elvano.data.store.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public final class Tools {

    /**
     * 检查网络连接
     * @return 是否有网络，有则返回true，否则返回false
     */
    
    public static boolean isNetworkConnected(final Context context) {
        try {
            if (context != null) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                
                if (connMgr == null) {
                    return true;
                }
                // `getActiveNetwork` and `getNetworkCapabilities` require API level 23.
                Network network = connMgr.getActiveNetwork();
                if (network == null) {
                    SdkLog.d("Network is null ");
                    return false;
                } else {
                    NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
                    if (networkCapabilities != null) {
                        SdkLog.d( "NetworkCapabilitiesTransport "+ networkCapabilities.toString());
                    }else {
                        SdkLog.d("NetworkCapabilities is null ");
                    }
                    // An active network with only some other transport, such as Ethernet, counts
                    // as disconnected.
                    return  networkCapabilities != null && (
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) 
                                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
                }
            }
        } catch (Exception e) {
            SdkLog.d("isNetworkConnected error "+ Log.getStackTraceString(e));
            return true;
        }

        return  true;
    }

}
