/*
 * Stand-in for the IM SDK's YIMExtraUserInfo (com.youme.imsdk), which can't be had: the app names it only
 * as a listener parameter type, so it holds nothing.
 */
package com.youme.imsdk;

public class YIMExtraUserInfo {
}
