package com.ralvilin;

/**
 * Twitter参数
 */
public class TwitterConstants {

    /**
     * 包名
     */
    public static final String PACKAGENAME = "com.twitter.android";

    /**
     * 分享界面
     */
    public static final String CLASSNAME = "com.twitter.composer.ComposerActivity";

    /**
     * 对应分享接口标识
     */
    public static final int TWITTER_REQUEST_CODE = 1003;


}
