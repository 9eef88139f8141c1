package com.ralvilin;

/**
 * Instagram常量
 */
public class InstagramConstants {

    /**
     * 包名
     */
    public static final String PACKAGENAME = "com.instagram.android";

}
