/*
 * Holds one process-wide player record, created eagerly with the class; its user id and language
 * stay null until the setters are called.
 */
package com.elvano.push.bcore.manager;

/**
 * The player the push messages are for: user id and language.
 */
public class YZUserManager {
    /**
     * Built when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static final YZUserManager instance = new YZUserManager();
    private String userId;
    private String lang;

    private YZUserManager() {
    }

    public static YZUserManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
