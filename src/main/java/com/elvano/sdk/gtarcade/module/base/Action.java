package com.elvano.sdk.gtarcade.module.base;

import java.io.Serializable;

/**
 * What the server asks the SDK to show after a login: 1 shows the guest upgrade, 1 shows the
 * bulletin, whose text is the notice.
 */
public class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    private int upgrade;
    private int bulletin;
    private String notice;

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public int getBulletin() {
        return bulletin;
    }

    public void setBulletin(int bulletin) {
        this.bulletin = bulletin;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean showUpgrade() {
        return upgrade == 1;
    }

    public boolean showBulletin() {
        return bulletin == 1;
    }
}
