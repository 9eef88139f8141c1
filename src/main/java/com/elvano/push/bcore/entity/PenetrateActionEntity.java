package com.elvano.push.bcore.entity;

/**
 * A push message's action: its type (2 opens link_url) and link.
 */
public class PenetrateActionEntity {
    private int type;
    private String link_url;

    public int getType() {
        return type;
    }

    public String getLink_url() {
        return link_url;
    }
}
