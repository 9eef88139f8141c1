package com.elvano.dmglobalonlinetest_en1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gtarcade.timeraiders";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gtarcade_google_aab";
    public static final int VERSION_CODE = 402271445;
    public static final String VERSION_NAME = "1.37.402271445";
}
