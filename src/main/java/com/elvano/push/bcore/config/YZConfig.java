package com.elvano.push.bcore.config;

/**
 * Push SDK state shared by its parts.
 */
public class YZConfig {
    /**
     * The id of the next remote notification shown; each one shown takes the next number.
     */
    public static int notificationCount;
}
