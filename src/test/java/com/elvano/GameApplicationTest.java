package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.config.ConfigModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @Test
    public void startReadsTheConfigAndAttachesEachConfiguredModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(BCoreModuleManager.getInstance().getModules().contains(ConfigModule.getInstance()));
        // bcore_config.json, read by the config module
        assertEquals("1001", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));
        // the config module's own sdk_list, handed to it by attachBaseContext
        assertEquals("1", ConfigHandler.getInstance().getConfigInfo("opid", ""));
    }
}
