/*
 * Singleton that fans each frame event out to the registered FrameCallback listeners and ignores
 * duplicate registrations.
 */
package com.elvano.uapm.internal.fps;

import com.elvano.uapm.callback.FrameCallback;

import java.util.ArrayList;
import java.util.List;

public class FrameUpdateManager {

    private List<FrameCallback> listeners = new ArrayList<>();

    private static class InstanceHolder {
        private static final FrameUpdateManager sInstance = new FrameUpdateManager();
    }



    public static FrameUpdateManager instance() {
        return FrameUpdateManager.InstanceHolder.sInstance;
    }

    public FrameUpdateManager() {
    }

    /**
     * Each listener receives System.currentTimeMillis() read at its own call rather than timeNow,
     * so FPSHandler measures wall-clock intervals in milliseconds.
     */
    public void doFrame(long timeNow) {
        for (FrameCallback callback : listeners) {
            callback.doFrame(System.currentTimeMillis());
        }
    }

    /**
     * Adding the same listener twice keeps one entry; removing an absent listener does nothing.
     */
    public void addFrameListener(FrameCallback l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeFrameListener(FrameCallback l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }
}
