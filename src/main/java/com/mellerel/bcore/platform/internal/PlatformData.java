package com.mellerel.bcore.platform.internal;

import com.elvano.bcore.module.config.ConfigHandler;
import com.mellerel.bcore.platform.internal.data.GameParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's data: the player's game data, and the fields every stats event of the platform
 * carries.
 */
public class PlatformData {
    private final GameParams gameData = new GameParams();

    private PlatformData() {
    }

    public static PlatformData getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformData mInstance = new PlatformData();
    }

    public GameParams getGameData() {
        return gameData;
    }

    /**
     * A new map of the game id, op id and the player's account, server and role.
     */
    public Map<String, String> getStatsData() {
        Map<String, String> data = new HashMap<>();
        data.put("game_id", ConfigHandler.getInstance().getGameId());
        data.put("op_id", ConfigHandler.getInstance().getOpId());
        data.put("account_id", gameData.getAccountId());
        data.put("server_id", gameData.getServerId());
        data.put("role_id", gameData.getRoleId());
        return data;
    }
}
