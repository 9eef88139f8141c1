/*
 * Stand-in for the IM SDK's UserStatusInfo (com.youme.imsdk.internal), which can't be had: the app
 * names it only as a listener parameter type, so it holds nothing.
 */
package com.youme.imsdk.internal;

public class UserStatusInfo {
}
