/*
 * Lazily creates one shared Pss on first use and reads the app's total PSS, in kilobytes, through
 * a single PssMonitor.
 */
package com.elvano.uapm.internal.pss;

import android.content.Context;

public class Pss {

    private PssMonitor mPssMonitor = new PssMonitor();

    public static Pss instance(){
        return InstanceHolder.sInstance;
    }

    private static class InstanceHolder {

        private static final Pss sInstance = new Pss();
    }

    public long getPssInfo(Context context){
        // Stays -1 when the monitor returns no info, so callers can tell a missing reading from a
        // real value.
        long pss = -1;
        PssInfo pssInfo = mPssMonitor.getAppPssInfo(context);
        if(pssInfo!=null)
            pss = pssInfo.totalPssKb;
        return pss;
    }
}
