/*
 * Process-wide holder for the config version, created by the holder class on the first getInstance
 * call.
 */
package com.elvano.bcore.module.config;

/**
 * Holds the config version read from the asset sp_version.
 */
public class ConfigVersion {
    private String version;

    private ConfigVersion() {
    }

    public static ConfigVersion getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final ConfigVersion mInstance = new ConfigVersion();
    }

    public void init(String spVersion) {
        // null becomes "", and surrounding whitespace such as a trailing newline in the asset is
        // trimmed.
        version = spVersion == null ? "" : spVersion.trim();
    }
}
