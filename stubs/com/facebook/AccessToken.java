/*
 * Stand-in for the Facebook SDK's login (com.facebook), a sign-in service that can't be had, plain:
 * the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.facebook;

/**
 * The signed-in user's id and access token; the current one until logout.
 */
public final class AccessToken {
    private static volatile AccessToken sCurrent;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
