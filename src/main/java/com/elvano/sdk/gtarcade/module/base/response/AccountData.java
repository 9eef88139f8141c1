/*
 * Carries the login fields of a restored account as parsed from the server's JSON. Fastjson binds
 * each key through the matching setter, and toString writes every getter's value back out as JSON.
 */
package com.elvano.sdk.gtarcade.module.base.response;

import com.alibaba.fastjson.JSON;

/**
 * The login data of a restored account.
 */
public class AccountData {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    /**
     * Kept as the server's text and not parsed here. Account stores the login time as a long
     * instead.
     */
    private String loginTs;
    private String username;
    /**
     * The snake_case name and its getIs_reset_lock and setIs_reset_lock accessors make the bean
     * property match the reply's key exactly. A key that is absent leaves it at 0.
     */
    private int is_reset_lock;
    private String childrenAccount;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLoginTs() {
        return loginTs;
    }

    public void setLoginTs(String loginTs) {
        this.loginTs = loginTs;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIs_reset_lock() {
        return is_reset_lock;
    }

    public void setIs_reset_lock(int is_reset_lock) {
        this.is_reset_lock = is_reset_lock;
    }

    public String getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(String childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    /**
     * Renders the whole record through fastjson, session key and token included, so a logged
     * AccountData shows every field.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
