package com.mellerel.framework.data;

import com.elvano.bcore.module.config.ConfigHandler;

/**
 * The platform's settings: the flat values of assets/bcore_config.json (and the non-module
 * entries of bcore_module_config.json), as the config module read them.
 */
public class PlatformConfig {

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformConfig mInstance = new PlatformConfig();
    }

    /**
     * The setting's value, or the default when it is missing or empty.
     */
    public String getData(String key, String defaultValue) {
        return ConfigHandler.getInstance().getConfigInfo(key, defaultValue);
    }
}
