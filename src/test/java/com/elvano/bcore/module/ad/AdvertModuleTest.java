/*
 * Checks the advert module through YzSDK after MelleRel.init with a listener that records what
 * reaches the game. The @Before step builds the Unity activity, inits the modules, runs the main
 * looper and then clears the logs and the recorded results, so each test sees only its own calls.
 * The tests compare what each ad SDK wrapper logged under its tag, and each test that makes calls
 * checks that nothing was sent to the game.
 */
package com.elvano.bcore.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.adsdk.util.JsonUtil;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdvertModuleTest {
    /**
     * Each result the game's listener receives, as "module action result".
     */
    private final List<String> game = new ArrayList<>();

    @Before
    public void startGame() {
        MelleRel.init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(),
                (module, action, result) -> game.add(module + " " + action + " " + result));
        // Lets init work posted to the main looper finish before the clear, so its logs and
        // results don't show up in the tests.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        game.clear();
    }

    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void trackLogsTheConfiguredEventToEachAdSdk() throws Exception {
        // Four tracks: an 11-character value, a 10-character value with extra ad parameters, an
        // event id the config doesn't map and no event id; only the first two reach the SDKs.
        YzSDK.invoke("advert", "track", "{\"event_id\":\"purchase\",\"event_value\":\"12345678901\"}");
        YzSDK.invoke("advert", "track", "{\"event_id\":\"purchase\",\"event_value\":\"1234567890\",\"ad_event_value\":\"{\\\"sku\\\":\\\"gems\\\"}\"}");
        YzSDK.invoke("advert", "track", "{\"event_id\":\"not_mapped\",\"event_value\":\"1\"}");
        YzSDK.invoke("advert", "track", "{\"event_value\":\"1\"}");

        // Facebook takes a value of over ten characters in Base64
        assertEquals(Arrays.asList("logEvent fb_mobile_purchase MTIzNDU2Nzg5MDE=", "logEvent fb_mobile_purchase 1234567890"),
                logged("AppEventsLogger"));
        assertEquals(Arrays.asList("logEvent purchase 12345678901", "logEvent purchase 1234567890"),
                logged("FirebaseAnalytics"));
        // AppsFlyer gets the value in a map that also holds the keys from ad_event_value, here
        // sku=gems.
        assertEquals(Arrays.asList("logEvent af_purchase {event_value=12345678901}", "logEvent af_purchase {event_value=1234567890, sku=gems}"),
                logged("AppsFlyerLib"));
        assertEquals(new ArrayList<String>(), game);
    }

    @Test
    public void anEventWithoutItsValueTakesTheConfiguredOne() throws Exception {
        JSONObject event = new JSONObject("{\"event_name\":\"purchase\",\"event_value\":\"9.99\"}");
        // With no event_value in the parameters, the configured event's own 9.99 is used.
        assertEquals("9.99", JsonUtil.getEventValue(event, Collections.singletonMap("event_id", "purchase")));
        // An event_value in the parameters wins over the configured one.
        assertEquals("1", JsonUtil.getEventValue(event, Collections.singletonMap("event_value", "1")));
        // With no value on either side the result is null, and null parameters are accepted.
        assertNull(JsonUtil.getEventValue(new JSONObject("{\"event_name\":\"purchase\"}"), null));
    }

    @Test
    public void attributionCallsReachTheAdaptersWhichOnlyLogThem() throws Exception {
        // Turns on every log level so the adapters' debug messages reach ShadowLog.
        BCoreLog.internalOpen();
        YzSDK.invoke("advert", "getRecommendLink", "{}");
        YzSDK.invoke("advert", "startCmp", "{}");
        YzSDK.invoke("advert", "getCampaign", "{}");

        List<String> messages = ShadowLog.getLogs().stream().map(log -> log.msg).collect(Collectors.toList());
        // the three adapters keep the template's logging; the ad plugin itself has no startCmp
        assertEquals(3, messages.stream().filter("getRecommendLink"::equals).count());
        // Counts are taken over all tags, so they change if another logger writes the same
        // messages.
        assertEquals(1, messages.stream().filter("startCmp"::equals).count());
        assertEquals(3, messages.stream().filter("getCampaign"::equals).count());
        assertEquals(new ArrayList<String>(), game);
    }
}
