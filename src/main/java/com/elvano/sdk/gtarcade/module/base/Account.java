/*
 * Holds one stored login as plain fields behind getters and setters. The Table and Column
 * annotations give the class and its multi-word fields their database names. isGuest is the only
 * derived value: it compares type with AuthInfo.TYPE_GUEST.
 */
package com.elvano.sdk.gtarcade.module.base;

import com.elvano.android.framework.db.annotation.Column;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.sdk.gtarcade.callback.AuthInfo;

import java.io.Serializable;

/**
 * An account that logged in on this device, one row of the "account" table (DbHelper). Types: 0
 * guest, 1 account and password, 2 Facebook, 3 Twitter, 4 Google, 7 DMM, 9 Naver (AuthInfo).
 */
@Table(name = "account")
public class Account implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after fields are added or
     * removed. Without it the JVM derives one from the class shape, and a changed class would
     * reject old data.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Compared against the AuthInfo type constants. Any value other than TYPE_GUEST makes isGuest
     * false, including a type this class does not list.
     */
    private int type;
    private String username;
    private String password;
    private String uuid;
    /**
     * The table uses snake_case names, so each camelCase field needs its column named here, or it
     * would not match its stored column.
     */
    @Column(column = "session_id")
    private String sessionId;
    @Column(column = "session_key")
    private String sessionKey;
    @Column(column = "children_account")
    private String childrenAccount;
    /**
     * A long, while the login replies carry the login time as a String (loginTs), so callers must
     * convert between the two.
     */
    @Column(column = "login_time")
    private long loginTime;
    @Column(column = "auth_token")
    private String authToken;
    @Column(column = "auth_user")
    private String authUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only for an exact match with TYPE_GUEST. The default 0 of a new Account counts as guest
     * only if TYPE_GUEST is 0.
     */
    public boolean isGuest() {
        return type == AuthInfo.TYPE_GUEST;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public String getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(String childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthUser() {
        return authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }
}
