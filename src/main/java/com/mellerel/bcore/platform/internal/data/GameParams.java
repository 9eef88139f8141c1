/*
 * Holds the player's account, server and role ids as mutable strings. PlatformData owns one
 * instance and copies these into every stats event's fields through the getters.
 */
package com.mellerel.bcore.platform.internal.data;

/**
 * The player's account, server and role in the game.
 */
public class GameParams {
    /**
     * Each id starts empty, so stats events sent before the setters run carry "" rather than null.
     */
    private String accountId = "";
    private String serverId = "";
    private String roleId = "";

    public String getAccountId() {
        return accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String toString() {
        return "GameParams{accountId=" + accountId + ", serverId=" + serverId + ", roleId=" + roleId + "}";
    }
}
