/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
