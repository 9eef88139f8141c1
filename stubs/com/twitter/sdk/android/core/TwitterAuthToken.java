/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
