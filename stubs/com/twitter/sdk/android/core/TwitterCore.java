/*
 * Stand-in for the Twitter Kit sign-in library (not on Maven Central), plain: only the members
 * the code calls.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

/**
 * The Twitter kit, set up with the app's key.
 */
public class TwitterCore extends Kit {
    public final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
