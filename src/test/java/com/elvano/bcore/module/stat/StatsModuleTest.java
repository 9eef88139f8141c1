/*
 * Tests of the "stats" module, each driven through YzSDK.invoke with the module name, an action
 * and a JSON argument. Results are checked either as parsed requests that StandInServer received
 * on an analysis path, or as strings that MelleRel's game callback appended to a shared list.
 * startGame must run first: it starts the server and wires the callback before any test calls the
 * module. The helpers events and find turn each received request's "data" parameter into a
 * JSONObject. find then picks the event with a given id.
 */
package com.elvano.bcore.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.Eventually;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Request;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatsModuleTest {
    /**
     * Shared with the MelleRel callback. CopyOnWriteArrayList lets the callback append while the
     * test reads sizes and entries, without a ConcurrentModificationException.
     */
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        MelleRel.init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(),
                (module, action, result) -> game.add(module + " " + action + " " + result));
        // Clears anything the callback got during init, so the httpDNSParse test can count exactly
        // one answer per call.
        game.clear();
    }

    /** The event with the id that the analysis server got on the path; events are sent in order. */
    private static JSONObject find(String path, String eventId) throws Exception {
        // The search runs again after the wait because the condition only reports a match and does
        // not keep it; findFirst takes the earliest match in received order.
        Eventually.until(() -> events(path).stream().anyMatch(event -> eventId.equals(event.optString("event_id"))));
        return events(path).stream().filter(event -> eventId.equals(event.optString("event_id"))).findFirst().get();
    }

    private static List<JSONObject> events(String path) {
        List<JSONObject> events = new ArrayList<>();
        for (Request request : StandInServer.received(path)) {
            try {
                events.add(new JSONObject(request.param("data")));
            } catch (JSONException e) {
                // A request whose data is not JSON fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
        return events;
    }

    @Test
    public void reportSendsTheEventAndNeedsItsIdAndLabel() throws Exception {
        // No event_label, so this event is expected never to reach the server.
        YzSDK.invoke("stats", "report", "{\"event_id\":\"no_label\"}");
        YzSDK.invoke("stats", "report", "{\"event_id\":\"e1\",\"event_label\":\"l1\",\"desc\":\"d\",\"stack\":\"s\",\"extra\":\"x\"}");

        JSONObject event = find("/analysis/event", "e1");
        // no_label was invoked before e1. Once e1 has arrived, its absence is taken to mean it was
        // dropped rather than still on its way.
        assertTrue(events("/analysis/event").stream().noneMatch(sent -> "no_label".equals(sent.optString("event_id"))));
        assertEquals("e1", event.getString("event_id"));
        assertEquals("l1", event.getString("event_label"));
        assertEquals("d", event.getString("desc"));
        assertEquals("s", event.getString("stack"));
        assertEquals("x", event.getString("extra"));
    }

    @Test
    public void customDataCarriesTheExtraFieldsAndTheGameId() throws Exception {
        YzSDK.invoke("stats", "reportCustomData", "{\"event_id\":\"c1\",\"event_label\":\"l\",\"extra\":\"not json\"}");
        YzSDK.invoke("stats", "reportCustomData", "{\"event_id\":\"c2\",\"event_label\":\"l\",\"extra\":{\"level\":3,\"game_id\":\"x\"}}");

        JSONObject event = find("/analysis/custom", "c2");
        assertTrue(events("/analysis/custom").stream().noneMatch(sent -> "c1".equals(sent.optString("event_id"))));
        // The extra goes out as an object but comes back as a string that holds JSON, so it is
        // parsed a second time.
        JSONObject extra = new JSONObject(event.getString("extra"));
        assertEquals("3", extra.getString("level"));
        // The page's game_id "x" is expected to be replaced by 1001.
        assertEquals("1001", extra.getString("game_id"));
    }

    @Test
    public void funnelEventsChainTheirLastEvent() throws Exception {
        // Here extra is a JSON-encoded string rather than an object.
        YzSDK.invoke("stats", "reportDataFunnel", "{\"event_id\":\"f1\",\"event_label\":\"game\",\"extra\":\"{\\\"step\\\":\\\"1\\\"}\",\"desc\":\"d\"}");
        YzSDK.invoke("stats", "reportDataFunnel", "{\"event_id\":\"f2\",\"event_label\":\"game\",\"extra\":\"{}\"}");

        JSONObject first = find("/analysis/funnel", "f1");
        JSONObject second = find("/analysis/funnel", "f2");
        // The label is replaced by "mellerel_funnel", and the page's label "game" moves into extra
        // as sdk_type next to gameid and op_id.
        assertEquals("mellerel_funnel", first.getString("event_label"));
        JSONObject extra = new JSONObject(first.getString("extra"));
        assertEquals("1", extra.getString("step"));
        assertEquals("game", extra.getString("sdk_type"));
        assertEquals("1001", extra.getString("gameid"));
        assertEquals("1", extra.getString("op_id"));
        // Each funnel event carries the id of the funnel event before it, so f2 names f1.
        assertEquals("f1", new JSONObject(second.getString("extra")).getString("last_event"));
    }

    @Test
    public void networkInfoReportsThePingOfTheHost() throws Exception {
        // The host to ping is sent in extra, with timeInterval in camel case. It comes back
        // renamed as time_interval inside ping_info, and "localhost" resolves to 127.0.0.1.
        YzSDK.invoke("stats", "reportNetworkInfo", "{\"event_id\":\"sdk\",\"event_label\":\"net\",\"extra\":{\"host\":\"localhost\",\"op_id\":\"1\",\"timeInterval\":\"5\"}}");

        JSONObject event = find("/analysis/event", "sdk");
        JSONObject extra = new JSONObject(event.getString("extra"));
        assertEquals("1001", extra.getString("game_id"));
        JSONObject ping = new JSONObject(extra.getString("ping_info"));
        assertEquals("localhost", ping.getString("host"));
        assertEquals("5", ping.getString("time_interval"));
        assertEquals("127.0.0.1", ping.getString("ip"));
    }

    @Test
    public void httpDnsParseAnswersTheGameWithTheAddresses() throws Exception {
        YzSDK.invoke("stats", "httpDNSParse", "{\"host\":\"localhost\"}");
        // Waiting for the first answer before the second call keeps game[0] and game[1] in call
        // order.
        Eventually.until(() -> game.size() == 1);
        YzSDK.invoke("stats", "httpDNSParse", "{\"host\":\"[not a host\"}");
        Eventually.until(() -> game.size() == 2);

        assertTrue(game.get(0).startsWith("stats httpDNSParse "));
        JSONObject found = new JSONObject(game.get(0).substring("stats httpDNSParse ".length()));
        // A resolvable host answers code 1 with the IPv4 list under data.
        assertEquals(1, found.getInt("code"));
        assertEquals("127.0.0.1", found.getJSONObject("data").getJSONArray("ipv4").getString(0));
        // A host that cannot be parsed answers code 2.
        assertEquals("2", new JSONObject(game.get(1).substring("stats httpDNSParse ".length())).getString("code"));
    }

    @Test
    public void deviceInfoDescribesThisApp() throws Exception {
        // getDeviceInfo answers synchronously through invokeString and takes no argument.
        JSONObject info = new JSONObject(YzSDK.invokeString("stats", "getDeviceInfo", null));
        assertEquals("com.gtarcade.timeraiders", info.getString("package"));
        assertEquals("1.37.402271445", info.getString("app_version"));
    }
}
