/*
 * Drives YzSDK as the game does, with a fresh UnityPlayerActivity, receiver name and init before
 * each test. The tests fix the config lookup and its typed forms, how parameter text is parsed,
 * the code -7 message Unity gets for an unknown action, that forbidMoudle stops calls to a module,
 * the info-log switch, and that closeSplash sends no showLogo message.
 */
package com.yz.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Log;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.RecordingModule;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * The game's calls through the Unity bridge, after setGameObject and init.
 */
@RunWith(RobolectricTestRunner.class)
public class YzSDKTest {
    /**
     * Parameter object that asks config for the key yz_game_id, which the config asset here maps
     * to "1001".
     */
    private static final String KEY_GAME_ID = "{\"key\":\"yz_game_id\"}";

    @Before
    public void startGame() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        YzSDK.setGameObject("SDKReceiver", "OnCallBack");
        YzSDK.init(activity);
    }

    @Test
    public void configValueComesFromTheConfigAsset() throws Exception {
        assertEquals("1001", YzSDK.invokeString("config", "getValue", KEY_GAME_ID));
        // A well-formed parameter object naming an absent key gives the empty string, while an
        // object with no key field at all gives null.
        assertEquals("", YzSDK.invokeString("config", "getValue", "{\"key\":\"no_such_key\"}"));
        assertNull(YzSDK.invokeString("config", "getValue", "{\"other\":1}"));
    }

    @Test
    public void typedCallsConvertTheAnswer() throws Exception {
        assertEquals(1001, YzSDK.invokeInt("config", "getValue", KEY_GAME_ID));
        assertEquals(1001f, YzSDK.invokeFloat("config", "getValue", KEY_GAME_ID), 0f);
        // The answer "1001" reads as false through invokeBool, so a numeric answer is not taken as
        // true.
        assertFalse(YzSDK.invokeBool("config", "getValue", KEY_GAME_ID));
    }

    @Test
    public void emptyParametersMeanNoneAndOtherTextMustBeAnObject() throws Exception {
        // Null and empty parameter text both mean no parameters and give null, not an exception.
        assertNull(YzSDK.invokeString("config", "getValue", null));
        assertNull(YzSDK.invokeString("config", "getValue", ""));
        try {
            // Text that is valid JSON but not an object, such as this array, makes invokeString
            // throw JSONException.
            YzSDK.invokeString("config", "getValue", "[\"yz_game_id\"]");
            fail("a JSON array is not a parameter object");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void unknownActionReachesUnityWithCodeMinus7() throws Exception {
        int mark = UnityMessages.mark();
        // An unknown action gives the caller null and also sends Unity one message with module
        // config and result code -7.
        assertNull(YzSDK.invokeString("config", "noSuchAction", KEY_GAME_ID));

        List<String> messages = UnityMessages.await(mark, 1, "\"action\":\"noSuchAction\"");
        assertEquals(1, messages.size());
        JSONObject json = new JSONObject(messages.get(0).substring("SDKReceiver OnCallBack ".length()));
        assertEquals("config", json.getString("module"));
        assertEquals(-7, new JSONObject(json.getString("result")).getInt("code"));
    }

    @Test
    public void forbiddenModuleTakesNoMoreCalls() throws Exception {
        RecordingModule module = new RecordingModule();
        BCoreModuleManager.getInstance().register("forbidden_recorder", module);
        // The call made before forbidMoudle reaches the module and shows in its calls as "first
        // null"; the one after must not, so the list holds only that entry.
        YzSDK.invoke("forbidden_recorder", "first", null);
        YzSDK.forbidMoudle("forbidden_recorder");
        YzSDK.invoke("forbidden_recorder", "second", null);
        assertEquals(Arrays.asList("first null"), module.calls);
    }

    @Test
    public void openLogSwitchesTheInfoLog() {
        ShadowLog.clear();
        YzSDK.openLog(false);
        BCoreLog.i("hidden");
        YzSDK.openLog(true);
        BCoreLog.i("shown");
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.type == Log.INFO).count());
        assertEquals("shown", ShadowLog.getLogs().stream().filter(l -> l.type == Log.INFO).findFirst().get().msg);
    }

    @Test
    public void closeSplashReachesThePlatformWithoutAnAnswer() {
        int mark = UnityMessages.mark();
        YzSDK.closeSplash();
        assertTrue(UnityMessages.since(mark, "showLogo").isEmpty());
    }
}
