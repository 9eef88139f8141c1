package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.config.ConfigModule;
import com.elvano.bcore.utils.AppUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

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
    public void startCreatesAttachesAndStartsEachConfiguredModule() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        List<BCoreModule> modules = BCoreModuleManager.getInstance().getModules();
        // the config module first: the others read config values while they attach
        assertEquals(ConfigModule.getInstance(), modules.get(0));
        // one module for each configured class
        Set<String> configured = new HashSet<>();
        JSONObject config = new JSONObject(AppUtils.readFileToString(RuntimeEnvironment.getApplication(), "bcore_module_config.json"));
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            JSONObject entry = config.getJSONObject(keys.next());
            if (entry.has("module_name")) {
                configured.add(entry.getString("class_name"));
            }
        }
        assertEquals(configured, modules.stream().map(module -> module.getClass().getName()).collect(Collectors.toSet()));
        // bcore_config.json, read by the config module
        assertEquals("1001", ConfigHandler.getInstance().getConfigInfo("yz_game_id", ""));
        // the config module's own sdk_list, handed to it by attachBaseContext
        assertEquals("1", ConfigHandler.getInstance().getConfigInfo("opid", ""));
        // appOnCreate reached the modules that log it, advert, ad_realize and collectsdk (the log
        // names the caller's file)
        assertTrue(ShadowLog.getLogs().stream().filter(log -> "appOnCreate".equals(log.msg)
                && log.tag.contains("MelleRelApplication")).count() >= 3);
    }
}
