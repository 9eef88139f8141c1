/*
 * Holds the result of a login as a serializable value. It carries the auth token, the uuid, the
 * account type (one of the TYPE_ codes), the user id, a login timestamp string and a child-account
 * token id, and each field has a plain getter and setter.
 */
package com.elvano.sdk.gtarcade.callback;

import java.io.Serializable;

/**
 * 授权
 *
 */
public class AuthInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 6253185238613742746L;

    /**
     * Codes stored in accountType; 6 and 8 are not defined here.
     */
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_GTARCADE = 1;
    public static final int TYPE_FACEBOOK = 2;
    public static final int TYPE_TWITTER = 3;
    public static final int TYPE_GOOGLE = 4;
    public static final int TYPE_OAUTH = 5;
    public static final int TYPE_DMM = 7;
    public static final int TYPE_NAVER = 9;
    /**
     * 授权token
     */
    private String token;

    /**
     * 授权的用户的gta uuid
     */
    private String uuid;

    /**
     * 授权类型
     */
    private int accountType;

    /**
     * 用户id
     */
    private String userId;
    /**
     * loginTs是YZ的loginTs 
     */
    private String loginTs;

    /**
     * 子账号token的id
     */
    private String childrenAccount;

    public String getChildrenAccount() {
        return childrenAccount;
    }

    public void setChildrenAccount(String childrenAccount) {
        this.childrenAccount = childrenAccount;
    }

    /**
     * Leaves every field null or 0, so accountType reads as TYPE_GUEST until it is set.
     */
    public AuthInfo() {
        super();
    }

    /**
     * Sets only the token and uuid; accountType stays 0, the TYPE_GUEST code.
     */
    public AuthInfo(String token, String uuid) {
        super();
        this.token = token;
        this.uuid = uuid;
    }
    
    public AuthInfo(String token, String uuid, String loginTs) {
        super();
        this.token = token;
        this.uuid = uuid;
        this.loginTs = loginTs;
    }

    /**
     * The only constructor that sets accountType.
     */
    public AuthInfo(int accountType, String token, String uuid, String loginTs) {
        super();
        this.accountType = accountType;
        this.token = token;
        this.uuid = uuid;
        this.loginTs = loginTs;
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

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

	public String getLoginTs() {
		return loginTs;
	}

	public void setLoginTs(String loginTs) {
		this.loginTs = loginTs;
	}
    
}
