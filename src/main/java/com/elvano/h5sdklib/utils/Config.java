package com.elvano.h5sdklib.utils;

/**
 * The H5 view's state, shared by H5SDK and the view: whether the view is showing, and whether the
 * game's pay, protocol and close callbacks are set.
 */
public class Config {
    public static boolean isMainViewShowing = false;
    public static boolean isPayCallBackAvail = false;
    public static boolean isProtocolCallBackAvail = false;
    public static boolean isCloseListenerAvail = false;
}
