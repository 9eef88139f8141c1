/*
 * Plain holder of the session part of a login reply, filled by fastjson through its setters. A
 * normal login fills the ids, keys, token and account fields. A reply with status 297 fills
 * restoreToken and endTime instead.
 */
package com.elvano.sdk.gtarcade.module.base.response;

import com.elvano.sdk.gtarcade.module.base.Action;

/**
 * A login session: ids and keys, the game's token, the account, and what to show after login.
 */
public class Session {
    private String sessionId;
    private String sessionKey;
    private String token;
    private String uuid;
    private String loginTs;
    private String userName;
    private String childrenAccount;
    /**
     * An int flag, unlike the strings around it. A missing key leaves it at 0, the same default as
     * AccountData's is_reset_lock.
     */
    private int isResetLock;
    private int sequence;
    /**
     * Null unless the reply carries an action object. Callers must check it before calling
     * showUpgrade or showBulletin.
     */
    private Action action;
    /**
     * Set on the status-297 reply only. It is the value a restore request needs, not a login
     * token.
     */
    private String restoreToken;
    /**
     * Kept as the server's text, not parsed to a time, so whatever shows it displays the server's
     * format as is.
     */
    private String endTime;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(String childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    public int getIsResetLock() {
        return isResetLock;
    }

    public void setIsResetLock(int isResetLock) {
        this.isResetLock = isResetLock;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getRestoreToken() {
        return restoreToken;
    }

    public void setRestoreToken(String restoreToken) {
        this.restoreToken = restoreToken;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
