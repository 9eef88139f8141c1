/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user: id, screen name and OAuth token.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
