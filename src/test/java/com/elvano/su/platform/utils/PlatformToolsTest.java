/*
 * Runs PluginTools and PluginDomain calls against StandInServer and checks two outputs: the
 * answers each call's callback gets, and the platform-module messages MelleRel passes to the game
 * listener. Before each test the server is started, MelleRel is inited on a Robolectric activity,
 * and the domain is reset to the first one. Replies mostly arrive later, so tests wait with
 * Eventually before asserting. The requests StandInServer received on a path show what was sent
 * and to which domain. result picks a game message by action and order, and last picks the newest
 * request on a path.
 */
package com.elvano.su.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.Eventually;
import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Request;
import standin.server.StandInServer;

/**
 * The platform tools a channel plugin calls: order ids, login verify and other info, through the
 * stand-in platform server, on either of the platform's domains.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformToolsTest {
    /** The platform's messages to the game, as "action result". */
    private final List<String> game = new CopyOnWriteArrayList<>();
    /**
     * Callback answers, as "relPid sdkOrderId" for order ids or "status json" for other info,
     * filled from whatever thread runs the callback.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    /**
     * The domain choice outlives a test, as domainVariantSendsToTheChosenDomain shows by reading
     * it back. Resetting it here is what lets that test assert DOMAIN_FIRST at its start.
     */
    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        MelleRel.init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(), (module, action, cipher) -> {
            // Dropping the init message makes index 0 in result the first message a test's own
            // calls produce.
            if ("platform".equals(module) && !"init".equals(action)) {
                game.add(action + " " + cipher);
            }
        });
        PluginDomain.changeDomain(PluginDomain.DOMAIN_FIRST);
    }

    @Test
    public void orderIdReachesTheCallerAndTheGame() throws Exception {
        // The 2 comes back as platform_pay_type, the JSON string as order, and the GameData fields
        // as user, server and role ids.
        PluginTools.getOrderId("google", 1, 2, "gem_1", "Gems", "{\"cp_order_id\":\"c1\"}",
                new GameData("u1", "s1", "r1"), (relPid, sdkOrderId) -> answers.add(relPid + " " + sdkOrderId));
        // Both outputs are awaited, because the callback and the game message can arrive in either
        // order.
        Eventually.until(() -> answers.size() == 1 && game.size() == 1);

        JSONObject result = result("getOrderId", 0);
        assertEquals(1, result.getInt("code"));
        String orderId = result.getJSONObject("data").getString("order_id");
        // relPid is the product id joined to the platform order id by an underscore. For an order
        // id of "P1" the answer would be "gem_1_P1 " followed by the sdk_order_id.
        assertEquals("gem_1_" + orderId + " " + result.getJSONObject("data").getString("sdk_order_id"), answers.get(0));
        Request request = last("/platform/order/create");
        // payment_sdk_id 30 is not among the call's arguments, and the order JSON reaches the
        // server unchanged.
        assertEquals("u1 s1 r1 30 {\"cp_order_id\":\"c1\"} gem_1 2", request.param("user_id") + " " + request.param("server_id")
                + " " + request.param("game_role_id") + " " + request.param("payment_sdk_id") + " " + request.param("order")
                + " " + request.param("product_id") + " " + request.param("platform_pay_type"));
        assertTrue(request.param("device_id").endsWith("_0"));
    }

    @Test
    public void refusedOrderGivesThePayResultOnly() throws Exception {
        // An empty user id makes the server refuse the order, so the game gets a "pay" result
        // instead of "getOrderId", and the callback never runs.
        PluginTools.getOrderId("google", 1, 2, "gem_1", "Gems", "{}", new GameData("", "s1", "r1"),
                (relPid, sdkOrderId) -> answers.add(relPid));
        Eventually.until(() -> game.size() == 1);

        JSONObject result = result("pay", 0);
        assertEquals(-2, result.getInt("code"));
        assertEquals("user_id is required", result.getString("msg"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void loginVerdictReachesTheGame() throws Exception {
        // An empty JSON is rejected with -10106 before any request, since this is asserted with no
        // wait.
        PluginTools.loginVerify("30", new JSONObject());
        assertEquals(-10106, result("login", 0).getInt("code"));

        PluginTools.loginVerify("30", new JSONObject().put("user_id", "u7"));
        Eventually.until(() -> game.size() == 2);
        JSONObject accepted = result("login", 1);
        assertEquals(1, accepted.getInt("code"));
        // The accepted result's msg is itself a JSON string, holding the account with its user_id
        // and a non-empty ticket.
        JSONObject account = new JSONObject(accepted.getString("msg"));
        assertEquals("u7", account.getString("user_id"));
        assertTrue(account.getString("ticket").length() > 0);

        // Params with no user_id reach the server and come back refused as -1.
        PluginTools.loginVerify("30", new JSONObject().put("name", "nobody"));
        Eventually.until(() -> game.size() == 3);
        assertEquals(-1, result("login", 2).getInt("code"));
    }

    @Test
    public void otherInfoDataOrStatusReachTheCallback() throws Exception {
        PluginTools.getOtherInfo(params("type", "vip", "role_id", "r1"), (status, json) -> answers.add(status + " " + json));
        Eventually.until(() -> answers.size() == 1);
        // Status 1 comes with the data object serialised, which here echoes the role_id sent.
        assertTrue(answers.get(0), answers.get(0).startsWith("1 {") && answers.get(0).contains("\"role_id\":\"r1\""));

        PluginTools.getOtherInfo(params("role_id", "r1"), (status, json) -> answers.add(status + " " + json));
        Eventually.until(() -> answers.size() == 2);
        // With type missing, the server's status and message text are passed straight to the
        // callback.
        assertEquals("-1 type is required", answers.get(1));

        // status 1 with no data object: the reply can't be read
        PluginTools.getOtherInfo(params("type", "vip"), (status, json) -> answers.add(status + " " + json));
        Eventually.until(() -> answers.size() == 3);
        // The callback gets -10205 and the JSONException's text in place of data.
        assertTrue(answers.get(2), answers.get(2).startsWith("-10205 org.json.JSONException"));
    }

    @Test
    public void domainVariantSendsToTheChosenDomain() throws Exception {
        assertEquals(PluginDomain.DOMAIN_FIRST, PluginDomain.getDomainType());
        PluginDomain.changeDomain(PluginDomain.DOMAIN_SECOND);
        // 7 is neither domain constant, and the domain stays DOMAIN_SECOND.
        PluginDomain.changeDomain(7);
        assertEquals(PluginDomain.DOMAIN_SECOND, PluginDomain.getDomainType());

        PluginDomain.getOrderId("google", 1, 2, "gem_2", "Gems", "{}", new GameData("u2", "s1", "r1"),
                (relPid, sdkOrderId) -> answers.add(relPid));
        PluginDomain.loginVerify("30", new JSONObject().put("user_id", "u2"));
        PluginDomain.getOtherInfo(params("type", "vip", "role_id", "r2"), (status, json) -> answers.add(status + " " + json));
        // Two answers (order callback and other info) and two game messages (getOrderId and login)
        // mark all three calls done.
        Eventually.until(() -> answers.size() == 2 && game.size() == 2);
        // On the second domain every path gains the "/second" prefix.
        assertEquals(1, StandInServer.received("/second/platform/order/create").size());
        assertEquals(1, StandInServer.received("/second/platform/login/verify").size());
        assertEquals(1, StandInServer.received("/second/platform/other/info").size());
        assertTrue(answers.stream().anyMatch(a -> a.startsWith("1 {") && a.contains("\"role_id\":\"r2\"")));
        assertTrue(answers.stream().anyMatch(a -> a.startsWith("gem_2_P")));
        // Counting first-domain requests now means the later check sees only the one request made
        // after switching back.
        int before = StandInServer.received("/platform/other/info").size();

        PluginDomain.changeDomain(PluginDomain.DOMAIN_FIRST);
        PluginDomain.getOtherInfo(params("type", "vip"), (status, json) -> answers.add(status + " " + json));
        Eventually.until(() -> answers.size() == 3);
        assertEquals(before + 1, StandInServer.received("/platform/other/info").size());
        assertEquals(1, StandInServer.received("/second/platform/other/info").size());
    }

    /**
     * Returns the index-th message of the action, parsed from the text after "action ". For
     * example, with game holding "login {a}", "pay {b}", "login {c}", result("login", 1) parses
     * "{c}". If there are too few matches it fails with the whole list.
     */
    private JSONObject result(String action, int index) throws Exception {
        int found = 0;
        for (String message : game) {
            // The post-increment compares found with index before counting this match, so index 0
            // takes the first match.
            if (message.startsWith(action + " ") && found++ == index) {
                return new JSONObject(message.substring(action.length() + 1));
            }
        }
        throw new AssertionError("no message " + action + " #" + index + " in " + game);
    }

    /**
     * Fails if the path got no request, since get(-1) throws.
     */
    private static Request last(String path) {
        List<Request> requests = StandInServer.received(path);
        return requests.get(requests.size() - 1);
    }

    /**
     * Takes alternating names and values: params("type", "vip") maps type to vip. A later repeat
     * of a name overwrites the earlier value.
     */
    private static Map<String, String> params(String... namesAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
