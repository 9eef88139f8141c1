package com.elvano.sdk.gtarcade.common.oauth;

/**
 * A player signed in with a third-party service: the service's user id, shown name and token,
 * and the service's account type (AuthInfo) and name as the account server knows them.
 */
public abstract class OAuthUser {
    private String userId;
    private String showName;
    private String token;

    public abstract int getType();

    public abstract String getOAuthTypeName();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
