/*
 * Checks how the ad_realize module routes game calls to ad-display templates. Each test starts a
 * Unity activity and sets up MelleRel with a callback that logs every answer sent back to the
 * game. Calls then go through YzSDK.invoke. A template is configured by handing AdRealizeHandler
 * an sdk_list config through attachBaseContext and then calling init, in that order.
 * RecordingTemplate logs what reaches it, and the tests compare that log and the game's answer log
 * with what they expect.
 */
package com.elvano.bcore.module.adrealize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRealizeModuleTest {
    /**
     * Each answer the game receives, stored as "module action". The tests that call ad methods
     * expect this list to stay empty.
     */
    private final List<String> game = new ArrayList<>();
    private Activity activity;

    /** An ad-display template as a configured sdk_list entry names it. */
    public static class RecordingTemplate extends AdRealizeTemplate {
        /**
         * Static, so it is shared by every test in the run. The switched-off test clears it after
         * init so that only calls made while ads are off could show up.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * One instance per class, returned by getInstance.
         */
        private static final RecordingTemplate instance = new RecordingTemplate();

        /**
         * Gives the single shared instance, so the entries in calls all come from one object.
         */
        public static RecordingTemplate getInstance() {
            return instance;
        }

        @Override
        public void init(Activity activity, String initParam) {
            // initParam is the JSON text of this template's own sdk_list entry, as the expected
            // "init {...}" entry in the second test shows.
            calls.add("init " + initParam);
        }

        @Override
        public void showAdRealize(Map<String, String> params) {
            // params is logged through Map.toString, so {"ad_id":7} shows up as {ad_id=7}.
            calls.add("showAdRealize " + params);
        }

        @Override
        public void preLoadAd(Map<String, String> params) {
            calls.add("preLoadAd " + params);
        }

        /**
         * The lifecycle callbacks log nothing, so only init, preLoadAd and showAdRealize can
         * change calls.
         */
        @Override
        public void onResume() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onStop() {
        }
    }

    @Before
    public void startGame() {
        // setup() runs the activity through create, start and resume, giving MelleRel a running
        // activity to bind to.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The callback records each answer as module plus action and ignores the result payload.
        MelleRel.init(activity, (module, action, result) -> game.add(module + " " + action));
        // Throws away any answers produced during init itself, so the tests only see answers
        // caused by their own calls.
        game.clear();
    }

    @Test
    public void withNoTemplateConfiguredTheCallsDoNothing() throws Exception {
        // No attachBaseContext call here, so no sdk_list has been given to the handler in this
        // test.
        YzSDK.invoke("ad_realize", "showAdRealize", "{\"ad_id\":7}");
        YzSDK.invoke("ad_realize", "preLoadAd", "{\"ad_id\":7}");
        // The calls neither fail loudly nor reply to the game. An empty answer log is the only
        // effect the test can see.
        assertTrue(game.isEmpty());
    }

    @Test
    public void callsReachEachConfiguredTemplateWithTextValues() throws Exception {
        // jar_name holds the template's fully qualified class name. The extra "slot" field checks
        // that the whole entry, not just the name, is handed to the template's init.
        String config = "{\"sdk_list\":[{\"jar_name\":\"" + RecordingTemplate.class.getName() + "\",\"slot\":\"a\"}]}";
        // The config has to be attached before init. init is where the templates listed in
        // sdk_list are set up, which produces the "init ..." entry.
        AdRealizeHandler.getInstance().attachBaseContext(RuntimeEnvironment.getApplication(), activity, config);
        AdRealizeHandler.getInstance().init(activity, null);

        YzSDK.invoke("ad_realize", "preLoadAd", "{\"ad_id\":7}");
        YzSDK.invoke("ad_realize", "showAdRealize", "{\"ad_id\":7}");

        // The order is init, then preLoadAd, then showAdRealize, matching the order of the calls.
        // The JSON number 7 arrives as the map value 7.
        assertEquals(Arrays.asList("init {\"jar_name\":\"" + RecordingTemplate.class.getName() + "\",\"slot\":\"a\"}",
                "preLoadAd {ad_id=7}", "showAdRealize {ad_id=7}"), RecordingTemplate.calls);
        // Forwarding to a template sends no answer back to the game.
        assertTrue(game.isEmpty());
    }

    @Test
    public void withTheAdsSwitchedOffNoTemplateShowsOrLoads() throws Exception {
        // The entry has only jar_name, which is enough to set up a template.
        String config = "{\"sdk_list\":[{\"jar_name\":\"" + RecordingTemplate.class.getName() + "\"}]}";
        AdRealizeHandler.getInstance().attachBaseContext(RuntimeEnvironment.getApplication(), activity, config);
        AdRealizeHandler.getInstance().init(activity, null);
        // Drops the init entry so the final check covers only the two calls made while ads are
        // off.
        RecordingTemplate.calls.clear();

        // With the switch off, preLoadAd and showAdRealize must not reach any template.
        AdRealizeHandler.getInstance().setAdRealize(false);
        YzSDK.invoke("ad_realize", "preLoadAd", "{\"ad_id\":7}");
        YzSDK.invoke("ad_realize", "showAdRealize", "{\"ad_id\":7}");
        // The handler is a singleton from getInstance, so the switch is turned back on to keep it
        // from staying off for later tests in the run.
        AdRealizeHandler.getInstance().setAdRealize(true);

        assertTrue(RecordingTemplate.calls.isEmpty());
    }
}
