/*
 * Keeps the refund server's answers in one instance for the whole process, so the screens read
 * them without asking again; GuideFillingOrderLayout takes its hint text from getOtherChannelHint.
 * Each setter simply replaces its field. Until set, the flags read false and the hints null, and a
 * null hint shows as empty text.
 */
package com.elvano.sdk.refund.config;

/**
 * What the refund server said: at init, whether to intercept and the hints; at each check,
 * whether the screen is forced and whether other channels have refunds.
 */
public final class SdkConfig {

    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    private boolean forceShow;

    private boolean otherRefundStatus;

    private boolean requestRefundOrder;

    private boolean allOpen;

    private String channelHint;

    private String otherChannelHint;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public boolean isOtherRefundStatus() {
        return otherRefundStatus;
    }

    public void setOtherRefundStatus(boolean otherRefundStatus) {
        this.otherRefundStatus = otherRefundStatus;
    }

    public boolean isRequestRefundOrder() {
        return requestRefundOrder;
    }

    public void setRequestRefundOrder(boolean requestRefundOrder) {
        this.requestRefundOrder = requestRefundOrder;
    }

    public boolean isAllOpen() {
        return allOpen;
    }

    public void setAllOpen(boolean allOpen) {
        this.allOpen = allOpen;
    }

    public String getChannelHint() {
        return channelHint;
    }

    public void setChannelHint(String channelHint) {
        this.channelHint = channelHint;
    }

    public String getOtherChannelHint() {
        return otherChannelHint;
    }

    public void setOtherChannelHint(String otherChannelHint) {
        this.otherChannelHint = otherChannelHint;
    }
}
