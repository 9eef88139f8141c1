/*
 * Handler bound to a given looper; its three codes tag frame snapshots, per-second batches and
 * config JSON.
 */
package com.elvano.uapm.internal.fps;

import android.os.Handler;
import android.os.Looper;

public class JankHandler extends Handler {
    public static final int HANDLE_FRAME = 1;
    public static final int HANDLE_FPS = 2;
    public static final int HANDLE_CONFIG = 3;

    public JankHandler(Looper looper) {
        super(looper);
    }
}
