package com.mellerel.framework.data;

import com.mellerel.bcore.platform.internal.data.GameParams;

/**
 * The player's account, server and role that a channel plugin hands the platform tools: the
 * platform's GameParams.
 */
public class GameData extends GameParams {

    public GameData(String accountId, String serverId, String roleId) {
        setAccountId(accountId);
        setServerId(serverId);
        setRoleId(roleId);
    }
}
