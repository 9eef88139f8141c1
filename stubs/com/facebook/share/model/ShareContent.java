/*
 * Stand-in for the Facebook SDK's share content base (com.facebook.share.model): what a share
 * dialog shows.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
