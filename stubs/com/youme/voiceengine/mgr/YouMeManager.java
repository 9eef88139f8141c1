/*
 * Stand-in for the voice engine's manager (com.youme.voiceengine.mgr.YouMeManager), which can't be
 * had: Init hands the engine the app's context, whose audio manager it drives.
 */
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {
    private static Context context;

    public static void Init(Context context) {
        YouMeManager.context = context.getApplicationContext();
    }

    /** The context Init was given; null before it. */
    public static Context getContext() {
        return context;
    }
}
