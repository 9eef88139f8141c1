package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.ad.AdvertModule;
import com.elvano.bcore.module.adrealize.AdRealizeModule;
import com.elvano.bcore.module.collect.CollectModule;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.config.ConfigModule;
import com.elvano.bcore.module.stat.StatsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplicationTest.LoggingGameApplication.class)
public class GameApplicationTest {

    /** The app with every log level on from its first moment. */
    public static class LoggingGameApplication extends GameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            BCoreLog.internalOpen();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void startCreatesAttachesAndStartsEachConfiguredModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        List<BCoreModule> modules = BCoreModuleManager.getInstance().getModules();
        // the config module first: the others read config values while they attach
        assertEquals(ConfigModule.getInstance(), modules.get(0));
        assertEquals(new HashSet<>(Arrays.asList(ConfigModule.getInstance(), AdvertModule.getInstance(),
                AdRealizeModule.getInstance(), CollectModule.getInstance(), StatsModule.getInstance())), new HashSet<>(modules));
        // bcore_config.json, read by the config module
        assertEquals("1001", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));
        // the config module's own sdk_list, handed to it by attachBaseContext
        assertEquals("1", ConfigHandler.getInstance().getConfigInfo("opid", ""));
        // appOnCreate reached the three modules that log it (the log names the caller's file)
        assertEquals(3, ShadowLog.getLogs().stream().filter(log -> "appOnCreate".equals(log.msg)
                && log.tag.contains("MelleRelApplication")).count());
    }
}
