/*
 * Holds the game's SDK settings as plain fields, and also the current role. enterGame and levelUp
 * both overwrite all six role fields through setRole. The role getters therefore return whatever
 * the last of these calls passed, and null or 0 before either has run.
 */
package com.elvano.sdk.gtarcade.config;

import android.content.pm.ActivityInfo;

/**
 * The game's settings for the account SDK, given to SdkManager.init, and the role the player is
 * on (enterGame and levelUp), which the SDK's pages send along.
 */
public class GameConfig {
    /**
     * The identifiers are stored as given; nothing here checks them for null or empty.
     */
    private String appId;
    private String gameId;
    private String opId;
    private String opGameId;
    private String channel;
    /**
     * Defaults to sensor landscape when the game never calls setOrientation.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    private boolean openAnalysis;
    private boolean showEUCompliance;
    private boolean isdeleteGuest;
    private boolean guestLoginLoading;

    /**
     * The role fields have getters only, and setRole is the only method that writes them.
     */
    private String roleId;
    private String roleName;
    private int level;
    private int vipLevel;
    private String serverId;
    private String serverName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getOpGameId() {
        return opGameId;
    }

    public void setOpGameId(String opGameId) {
        this.opGameId = opGameId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * An ActivityInfo.SCREEN_ORIENTATION_* value for the SDK's pages.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isOpenAnalysis() {
        return openAnalysis;
    }

    public void setOpenAnalysis(boolean openAnalysis) {
        this.openAnalysis = openAnalysis;
    }

    public boolean isShowEUCompliance() {
        return showEUCompliance;
    }

    public void setShowEUCompliance(boolean showEUCompliance) {
        this.showEUCompliance = showEUCompliance;
    }

    /**
     * True when the game has no guest login.
     */
    public boolean isIsdeleteGuest() {
        return isdeleteGuest;
    }

    public void setIsdeleteGuest(boolean isdeleteGuest) {
        this.isdeleteGuest = isdeleteGuest;
    }

    public boolean isGuestLoginLoading() {
        return guestLoginLoading;
    }

    public void setGuestLoginLoading(boolean guestLoginLoading) {
        this.guestLoginLoading = guestLoginLoading;
    }

    /**
     * Has the same effect as levelUp: both replace the whole role, so a field that should keep its
     * value must be passed again.
     */
    public void enterGame(String roleId, String roleName, int level, int vipLevel, String serverId, String serverName) {
        setRole(roleId, roleName, level, vipLevel, serverId, serverName);
    }

    public void levelUp(String roleId, String roleName, int level, int vipLevel, String serverId, String serverName) {
        setRole(roleId, roleName, level, vipLevel, serverId, serverName);
    }

    /**
     * Nothing is checked or merged: null names and any level are stored as given.
     */
    private void setRole(String roleId, String roleName, int level, int vipLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.vipLevel = vipLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Level and VIP level read 0 before any role is set, the same as for a role at level 0.
     */
    public int getLevel() {
        return level;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
