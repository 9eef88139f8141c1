/*
 * Holds the remote configuration values that UAPMUtils.init copies, one field per key, out of the
 * server's JSON "data" object before passing the bean to the config callback. It has no logic
 * beyond getters and setters.
 */
package com.elvano.uapm.utils;

public class ConfigBean {
    /**
     * Fields are package-private, so classes in this package can read or write them without going
     * through the accessors.
     */
    int mBadFpsThreshold;
    String mBucketName;
    int mCatonFpsThreshold;
    String mEndPoint;
    /**
     * Kept as an int because it is filled with optInt; a missing key leaves it at 0, like the
     * other int fields.
     */
    int isOpen;
    int mLowFpsThreshold;
    int mShakeFpsThreshold;
    String mStsApi;

    public int getmBadFpsThreshold() {
        return mBadFpsThreshold;
    }

    public void setmBadFpsThreshold(int mBadFpsThreshold) {
        this.mBadFpsThreshold = mBadFpsThreshold;
    }

    public String getmBucketName() {
        return mBucketName;
    }

    public void setmBucketName(String mBucketName) {
        this.mBucketName = mBucketName;
    }

    public int getmCatonFpsThreshold() {
        return mCatonFpsThreshold;
    }

    public void setmCatonFpsThreshold(int mCatonFpsThreshold) {
        this.mCatonFpsThreshold = mCatonFpsThreshold;
    }

    public String getmEndPoint() {
        return mEndPoint;
    }

    public void setmEndPoint(String mEndPoint) {
        this.mEndPoint = mEndPoint;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getmLowFpsThreshold() {
        return mLowFpsThreshold;
    }

    public void setmLowFpsThreshold(int mLowFpsThreshold) {
        this.mLowFpsThreshold = mLowFpsThreshold;
    }

    public int getmShakeFpsThreshold() {
        return mShakeFpsThreshold;
    }

    public void setmShakeFpsThreshold(int mShakeFpsThreshold) {
        this.mShakeFpsThreshold = mShakeFpsThreshold;
    }

    public String getmStsApi() {
        return mStsApi;
    }

    public void setmStsApi(String mStsApi) {
        this.mStsApi = mStsApi;
    }
}
