/*
 * Stand-in for the Facebook SDK's login (com.facebook), a sign-in service that can't be had, plain:
 * the members the code calls. Its sign-in page is standin.signin.SignInActivity.
 */
package com.facebook;

/**
 * The signed-in user's public profile; the current one until logout.
 */
public final class Profile {
    private static volatile Profile sCurrent;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
