package com.elvano.bcore.base;

import com.elvano.dmglobalonlinetest_en1.BuildConfig;

/**
 * Tells which of the two builds this is: the global (foreign) one, with the "foreign" servers and
 * no wait for the domestic privacy consent, or the domestic one.
 */
public class BCoreUrls {

    private BCoreUrls() {
    }

    public static BCoreUrls getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final BCoreUrls mInstance = new BCoreUrls();
    }

    /**
     * True for a build published on Google Play (its flavor names "google"), which is the global
     * one.
     */
    public boolean isForeign() {
        return BuildConfig.FLAVOR.contains("google");
    }
}
