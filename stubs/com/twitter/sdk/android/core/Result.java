/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
