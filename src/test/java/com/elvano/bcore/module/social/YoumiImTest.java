/*
 * Drives the social module's IM through YzSDK.invoke and reads its answers from GameAnswers.
 * Actions are counted per name, so a test waits for the nth answer of an action to pick out the
 * result of its nth call. Any other player is a second YIMService with its own YouMiIMCallback.
 * That callback answers through the same GameAnswers, so the other player's login, joins and sends
 * are counted in with the game user's own. Analysis events are checked from the requests
 * StandInServer received on /analysis/event.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.Eventually;
import com.mellerel.openapi.GameAnswers;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.youme.imsdk.YIMService;
import com.yz.unity.YzSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.List;

import standin.server.Request;
import standin.server.StandInServer;

/**
 * The IM of the module "social": log in and out, rooms, text messages between two users, blocking
 * and reports. The game's user is the app's IM client; a second client of the same in-process IM
 * server, with the app's own listener, stands for another player.
 */
@RunWith(RobolectricTestRunner.class)
public class YoumiImTest {
    /**
     * Shared by the game user and every other player, so the answer counts below include both.
     */
    private final GameAnswers game = new GameAnswers();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        // The server starts before MelleRel.init, because init starts the IM.
        StandInServer.start();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MelleRel.init(activity, game);
    }

    /** The results of the action the game got, waiting until there are count of them. */
    private List<JSONObject> results(String action, int count) throws Exception {
        return game.await("social", action, count);
    }

    /**
     * Unlike results, this does not wait and returns only the answers received so far.
     */
    private List<JSONObject> answers(String action) {
        return game.of("social", action);
    }

    private JSONObject result(String action) throws Exception {
        return results(action, 1).get(0);
    }

    private void login(String user) throws Exception {
        // Counts earlier YMLogin answers so the check lands on the answer to this login. Another
        // player's login could be among those earlier answers.
        int before = answers("YMLogin").size();
        YzSDK.invoke("social", "YMLogin", "{\"user_id\":\"" + user + "\",\"password\":\"p\",\"token\":\"t\"}");
        assertEquals(1, results("YMLogin", before + 1).get(before).getInt("code"));
    }

    /** Another player: a second client of the IM server, answering through the app's listener. */
    private YIMService otherPlayer(String user) throws Exception {
        // The constructor is not public, so reflection is used to get a second client next to the
        // app's own.
        Constructor<YIMService> constructor = YIMService.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        YIMService other = constructor.newInstance();
        other.init(activity, "im-app-key", "im-secret-key", 0);
        YouMiIMCallback callback = new YouMiIMCallback(activity);
        other.registerLoginListener(callback);
        other.registerMessageListener(callback);
        other.registerChatRoomListenr(callback);
        other.login(user, "p", "t");
        // The other player's login answer carries its user id in data. Waiting for it ensures the
        // player is logged in before the test uses it.
        Eventually.until(() -> answers("YMLogin").stream().anyMatch(login -> login.optString("data").contains(user)));
        return other;
    }

    private static boolean reported(String eventId, String desc) {
        // Searches every event request for one whose data parameter has the event_id as a JSON
        // field and contains desc anywhere, such as a room id.
        for (Request request : StandInServer.received("/analysis/event")) {
            String data = request.param("data");
            if (data.contains("\"event_id\":\"" + eventId + "\"") && data.contains(desc)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theImStartsAtInitAndLogsInAndOut() throws Exception {
        YzSDK.invoke("social", "YMLogin", "{\"user_id\":\"u-login\",\"password\":\"p\",\"token\":\"t\"}");
        JSONObject login = result("YMLogin");
        assertEquals(1, login.getInt("code"));
        // The data of a login answer is a JSON string, so it is parsed again to read user_id.
        assertEquals("u-login", new JSONObject(login.getString("data")).getString("user_id"));

        YzSDK.invoke("social", "YMLogout", null);
        assertEquals(1, result("YMLogout").getInt("code"));

        // no user: the IM refuses
        YzSDK.invoke("social", "YMLogin", "{\"password\":\"p\"}");
        // The second YMLogin answer belongs to the login with no user id. Its msg is a code, a
        // bar, and the failure text shown as the suffix.
        JSONObject refused = results("YMLogin", 2).get(1);
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getString("msg").endsWith("|登录失败"));
    }

    @Test
    public void actionsOutsideThePluginGetTheDispatchError() throws Exception {
        YzSDK.invoke("social", "login", "{}");
        YzSDK.invoke("social", "YMNoSuchAction", "{}");
        // -7 is the answer for the plain "login" action and for an unknown YM action alike.
        assertEquals(-7, result("login").getInt("code"));
        assertEquals(-7, result("YMNoSuchAction").getInt("code"));
    }

    @Test
    public void roomsAreJoinedCountedAndLeft() throws Exception {
        login("u-rooms");
        YzSDK.invoke("social", "YMJoinChatRoom", "{\"room_id\":\"guild-7\"}");
        JSONObject joined = result("YMJoinChatRoom");
        assertEquals(1, joined.getInt("code"));
        assertEquals("guild-7", joined.getJSONObject("data").getString("room_id"));
        // A successful join also sends an analysis event naming the room.
        Eventually.until(() -> reported("YMJoinChatRoomSuccess", "guild-7"));

        YIMService other = otherPlayer("u-rooms-2");
        other.joinChatRoom("guild-7");
        // The other player's join answers as YMJoinChatRoom through its callback, so the wait is
        // for two answers.
        results("YMJoinChatRoom", 2);
        YzSDK.invoke("social", "YMGetRoomMemberCount", "{\"room_id\":\"guild-7\"}");
        // Two members: the game user and the other player.
        assertEquals(2, result("YMGetRoomMemberCount").getJSONObject("data").getInt("count"));

        YzSDK.invoke("social", "YMLeaveChatRoom", "{\"room_id\":\"guild-7\"}");
        assertEquals(1, result("YMLeaveChatRoom").getInt("code"));
        YzSDK.invoke("social", "YMGetRoomMemberCount", "{\"room_id\":\"guild-7\"}");
        // The second count answer comes after leaving, and only the other player is left.
        assertEquals(1, results("YMGetRoomMemberCount", 2).get(1).getJSONObject("data").getInt("count"));

        // leaving a room one is not in fails, and is reported as a failure
        YzSDK.invoke("social", "YMLeaveChatRoom", "{\"room_id\":\"guild-7\"}");
        assertEquals(-1, results("YMLeaveChatRoom", 2).get(1).getInt("code"));
        Eventually.until(() -> reported("YMLeaveChatRoomFailed", "guild-7"));
    }

    @Test
    public void textMessagesReachTheUserAndTheRoom() throws Exception {
        login("u-alice");
        YIMService bob = otherPlayer("u-bob");

        YzSDK.invoke("social", "YMSendTextMessage", "{\"receiver_id\":\"u-bob\",\"chat_type\":\"1\",\"content\":\"hello bob\"}");
        JSONObject sent = result("YMSendTextMessage");
        assertEquals(1, sent.getInt("code"));
        // send_time is only checked to be positive, not compared to a clock.
        assertTrue(sent.getJSONObject("data").getLong("send_time") > 0);
        // Bob's callback gives the received message as a YMOnReceiveMessage answer.
        JSONObject received = result("YMOnReceiveMessage").getJSONObject("data");
        assertEquals("hello bob", received.getString("message_content"));
        assertEquals("u-alice", received.getString("sender_id"));
        assertEquals("u-bob", received.getString("receiver_id"));
        // message_type 1 is the text message here. The voice tests expect 5 for a voice message.
        assertEquals(1, received.getInt("message_type"));

        // to a room: its other members get it, not the sender; one must be in the room to send
        YzSDK.invoke("social", "YMSendTextMessage", "{\"receiver_id\":\"tavern\",\"chat_type\":\"2\",\"content\":\"early\"}");
        // The second send answer: a room message sent before joining the room fails.
        assertEquals(-1, results("YMSendTextMessage", 2).get(1).getInt("code"));
        YzSDK.invoke("social", "YMJoinChatRoom", "{\"room_id\":\"tavern\"}");
        bob.joinChatRoom("tavern");
        // The game user's join and Bob's join give two join answers.
        results("YMJoinChatRoom", 2);
        YzSDK.invoke("social", "YMSendTextMessage", "{\"receiver_id\":\"tavern\",\"chat_type\":\"2\",\"content\":\"cheers\"}");
        // The third send answer is the room message sent after both joined.
        assertEquals(1, results("YMSendTextMessage", 3).get(2).getInt("code"));
        received = results("YMOnReceiveMessage", 2).get(1).getJSONObject("data");
        assertEquals("cheers", received.getString("message_content"));
        assertEquals("tavern", received.getString("receiver_id"));
        assertEquals(2, received.getInt("chat_type"));
        // Exactly two receipts, Bob's private one and Bob's room one, show the sender does not get
        // its own room message.
        assertEquals(2, answers("YMOnReceiveMessage").size());
    }

    @Test
    public void blockedUsersAreKeptAndSilencedAndReportsAreTaken() throws Exception {
        login("u-carol");
        YIMService troll = otherPlayer("u-troll");

        YzSDK.invoke("social", "YMBlockUser", "{\"user_id\":\"u-troll\",\"block\":\"1\"}");
        // The answer to YMBlockUser comes back under the action name YMUnBlockAllUser, so it is
        // read from there.
        JSONObject blocked = result("YMUnBlockAllUser");
        assertEquals(1, blocked.getInt("code"));
        assertTrue(blocked.getJSONObject("data").getBoolean("block"));
        YzSDK.invoke("social", "YMGetBlockUsers", "{}");
        assertEquals("u-troll", result("YMGetBlockUsers").getJSONObject("data").getJSONArray("user_list").getString(0));
        troll.sendTextMessage("u-carol", 1, "spam", "");
        // Waits for the troll's own send answer, which arrives through its callback. By then the
        // blocked message has had its chance to arrive.
        results("YMSendTextMessage", 1);

        YzSDK.invoke("social", "YMUnBlockAllUser", "{}");
        assertEquals(1, results("YMUnBlockAllUser", 2).get(1).getInt("code"));
        YzSDK.invoke("social", "YMGetBlockUsers", "{}");
        assertEquals(0, results("YMGetBlockUsers", 2).get(1).getJSONObject("data").getJSONArray("user_list").length());
        troll.sendTextMessage("u-carol", 1, "sorry", "");
        // A single received message, and it is "sorry", shows "spam" never got through while the
        // block was on.
        List<JSONObject> received = results("YMOnReceiveMessage", 1);
        assertEquals(1, received.size());
        assertEquals("sorry", received.get(0).getJSONObject("data").getString("message_content"));

        // a report whose chat type is no number is dropped; the next one is taken
        YzSDK.invoke("social", "YMAccusation", "{\"user_id\":\"u-troll\",\"chat_type\":\"user\",\"reason\":\"2\"}");
        YzSDK.invoke("social", "YMAccusation", "{\"user_id\":\"u-troll\",\"chat_type\":\"1\",\"reason\":\"2\",\"description\":\"spam\",\"level\":\"9\"}");
        // Only one answer arrives: the report with a non-numeric chat type produced none.
        JSONObject report = result("YMAccusation").getJSONObject("data");
        assertEquals(0, report.getInt("result"));
        assertEquals("u-troll", report.getString("user_id"));

        // logged out, blocking and reports fail
        YzSDK.invoke("social", "YMLogout", null);
        YzSDK.invoke("social", "YMBlockUser", "{\"user_id\":\"u-troll\",\"block\":\"1\"}");
        // The third YMUnBlockAllUser answer belongs to the block attempt after logout. Its msg
        // starts with the code 2 and a bar.
        JSONObject refused = results("YMUnBlockAllUser", 3).get(2);
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getString("msg").startsWith("2|"));
        YzSDK.invoke("social", "YMAccusation", "{\"user_id\":\"u-troll\",\"chat_type\":\"1\",\"reason\":\"2\"}");
        assertEquals(-1, results("YMAccusation", 2).get(1).getInt("code"));
        // No further YMUnBlockAllUser answers came from the calls after logout.
        assertFalse(answers("YMUnBlockAllUser").size() > 3);
    }
}
