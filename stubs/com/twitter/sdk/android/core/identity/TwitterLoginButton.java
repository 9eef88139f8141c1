/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core.identity;

/**
 * The library's sign-in button; the code uses its class only as a lock.
 */
public class TwitterLoginButton {
}
