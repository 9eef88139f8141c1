package com.mellerel.framework;

import android.app.Activity;

import com.mellerel.bcore.platform.PlatformModule;

/**
 * The platform framework's hold on the game: the game's activity, which MelleRel.init handed the
 * platform module.
 */
public class MelleRelManager {

    private MelleRelManager() {
    }

    public static MelleRelManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final MelleRelManager mInstance = new MelleRelManager();
    }

    /**
     * The game's activity; null before MelleRel.init.
     */
    public Activity getActivity() {
        return PlatformModule.getInstance().getActivity();
    }
}
