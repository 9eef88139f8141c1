/*
 * Tests of the "push" module from init through message handling. startGame starts StandInServer,
 * builds the game activity and names the Unity object and method for callbacks. It then runs
 * YzSDK.init and waits until the push token is stored under "report_token", so every test starts
 * after the token fetch. receive() feeds a messaging intent to MyFirebaseMessagingService.
 * awaitRemoteNotification reads the game's receiveRemoteNotification messages after a mark taken
 * with UnityMessages.mark. awaitReport searches the report bodies that PushRoutes collected.
 * Notifications are read from Robolectric's NotificationManager shadow.
 */
package com.elvano.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvano.Eventually;
import com.elvano.push.bcore.config.YZConfig;
import com.elvano.pushUtils.utils.PreferenceTools;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.UnityMessages;
import com.yz.unity.YzSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.PushRoutes;
import standin.server.Request;
import standin.server.StandInServer;

/**
 * Remote push through the module "push": the push server's token, the device token report, and
 * a message from the messaging service to the game and to a notification the player opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePushTest {
    /**
     * Each message to the game starts with the object, the method and a space;
     * awaitRemoteNotification strips this prefix before parsing.
     */
    private static final String GAME = "SDKReceiver OnCallBack ";
    /**
     * Sent as the message's action link_url and expected back both in userInfo and as the URL the
     * opened notification views.
     */
    private static final String LINK = "http://127.0.0.1:18080/events/raid";
    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        YzSDK.setGameObject("SDKReceiver", "OnCallBack");
        YzSDK.init(activity);
        Eventually.until(() -> !PreferenceTools.getString(activity, "report_token").isEmpty());
    }

    @Test
    public void initFetchesThePushTokenAndKeepsIt() {
        String token = PreferenceTools.getString(activity, "report_token");
        // The stored token must be 32 lowercase hex characters, and its fetch time must be
        // recorded.
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertTrue(PreferenceTools.getLong(activity, "token_time") > 0);
        boolean asked = false;
        for (Request request : StandInServer.received("/api/get-token/wepush")) {
            // The |= keeps the result true once any get-token request carried app_id 2001, game_id
            // 1001 and op_id 1.
            asked |= request.param("app_id").equals("2001") && request.param("game_id").equals("1001")
                    && request.param("op_id").equals("1");
        }
        assertTrue(asked);
    }

    @Test
    public void boundUserIsReportedWithTheDeviceToken() throws Exception {
        // registerPush sets the language that the SetToken report carries, so it runs before
        // bindUser.
        YzSDK.invoke("push", "registerPush", "{\"lang\":\"de\",\"showType\":0}");
        YzSDK.invoke("push", "bindUser", "{\"osdk_user_id\":\"1001_u42\"}");

        JSONObject report = awaitReport("SetToken", "1001_u42");
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), report.getString("token"));
        // The report's account is the bound id without its "1001_" part, while user_id keeps the
        // whole id.
        assertEquals("u42", report.getString("account"));
        assertEquals("de", report.getString("lang"));
    }

    @Test
    public void messageShowsANotificationAndReachesTheGame() throws Exception {
        YzSDK.invoke("push", "registerPush", "{\"lang\":\"en\",\"showType\":0}");
        // Marked before the message so only messages it causes are counted.
        int mark = UnityMessages.mark();
        receive("m-301");

        JSONObject userInfo = awaitRemoteNotification(mark, 1).get(0);
        assertEquals("m-301", userInfo.getString("msgid"));
        assertEquals(LINK, userInfo.getJSONObject("action").getString("link_url"));
        Notification notification = lastNotification();
        assertEquals("Raid opens", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Join now", notification.extras.getString(Notification.EXTRA_TEXT));
        // Showing the message is expected to send a MessageRead report with an empty user_id.
        awaitReport("MessageRead", "");
    }

    @Test
    public void whenTheGameShowsMessagesNoNotificationIsShown() throws Exception {
        // With showType 1 the game still gets the message, but no notification is posted.
        YzSDK.invoke("push", "registerPush", "{\"lang\":\"en\",\"showType\":1}");
        int mark = UnityMessages.mark();
        receive("m-302");

        assertEquals("m-302", awaitRemoteNotification(mark, 1).get(0).getString("msgid"));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void openingTheNotificationHandsTheGameItsDataAndOpensTheLink() throws Exception {
        YzSDK.invoke("push", "registerPush", "{\"lang\":\"en\",\"showType\":0}");
        receive("m-303");
        // Runs work queued on the main looper so the notification is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = lastNotification();
        // Marked after the message arrives, so only the message sent when the notification is
        // opened is counted.
        int mark = UnityMessages.mark();

        notification.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is delivered to the running game activity as a new intent, as a tap
        // on the notification would be.
        controller.newIntent(open);

        List<JSONObject> opened = awaitRemoteNotification(mark, 1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // After more time and another looper pass there is still exactly one message, so opening
        // reports to the game only once.
        assertEquals(1, awaitRemoteNotification(mark, 1).size());
        assertEquals("m-303", opened.get(0).getString("msgid"));
        assertEquals(2, opened.get(0).getJSONObject("action").getInt("type"));
        // An action of type 2 opens its link_url through a chooser wrapping an ACTION_VIEW intent.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, browser.getAction());
        Intent view = browser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }

    @Test
    public void aMessageAfterTheAppStartedAgainOpensWithItsOwnData() throws Exception {
        YzSDK.invoke("push", "registerPush", "{\"lang\":\"en\",\"showType\":0}");
        int count = YZConfig.notificationCount;
        receive("m-304");
        // Restoring the counter gives m-305 the same notification count as m-304. The opened
        // notification must still carry m-305's data.
        YZConfig.notificationCount = count;
        receive("m-305");
        shadowOf(Looper.getMainLooper()).idle();
        int mark = UnityMessages.mark();

        lastNotification().contentIntent.send();
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals("m-305", awaitRemoteNotification(mark, 1).get(0).getString("msgid"));
    }

    @Test
    public void aSignErrorOnTheClosePushReportIsRetriedOnce() throws Exception {
        Method on = StandInServer.class.getDeclaredMethod("on", String.class, StandInServer.Route.class);
        Method register = PushRoutes.class.getDeclaredMethod("register");
        on.setAccessible(true);
        register.setAccessible(true);
        // With notifications turned off, init is expected to send the close-push report.
        shadowOf(notifications()).setNotificationsEnabled(false);
        int before = StandInServer.received("/api/we-push/report").size();
        // Replaces the report route through reflection so every report answers code 508.
        on.invoke(null, "/api/we-push/report", (StandInServer.Route) request -> "{\"code\":508,\"msg\":\"sign error\"}");
        try {
            FcmManager.getInstance().init(activity, FcmManager.getInstance().mConfig);
            // About a second of looper time and real sleep gives the report and any retry time to
            // run.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
        } finally {
            // Re-registers the normal routes even if the wait fails, so later tests get normal
            // answers.
            register.invoke(null);
        }
        int reports = StandInServer.received("/api/we-push/report").size() - before;
        // The first report plus at most one retry.
        assertTrue(reports >= 1 && reports <= 2);
    }

    /** Android hands the message to the messaging service. */
    private void receive(String msgid) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "push-server")
                .putExtra("message_id", "fcm-" + msgid)
                .putExtra("notification_title", "Raid opens")
                .putExtra("notification_body", "Join now")
                .putExtra("action", "{\"type\":2,\"link_url\":\"" + LINK + "\"}")
                .putExtra("msgid", msgid);
        // create() then startCommand delivers the intent through onStartCommand, as Android would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The userInfo of each receiveRemoteNotification with a msgid the game got since the mark. */
    private static List<JSONObject> awaitRemoteNotification(int mark, int count) throws Exception {
        Eventually.until(() -> UnityMessages.since(mark, "receiveRemoteNotification", "msgid").size() >= count);
        List<JSONObject> found = new ArrayList<>();
        for (String message : UnityMessages.since(mark, "receiveRemoteNotification", "msgid")) {
            // Each message is JSON naming the module, with the result as a nested JSON string that
            // holds code 1 and data.userInfo.
            JSONObject json = new JSONObject(message.substring(GAME.length()));
            assertEquals("push", json.getString("module"));
            JSONObject result = new JSONObject(json.getString("result"));
            assertEquals(1, result.getInt("code"));
            found.add(result.getJSONObject("data").getJSONObject("userInfo"));
        }
        return found;
    }

    /** The report of the event for the user that the push server took. */
    private static JSONObject awaitReport(String event, String userId) throws Exception {
        // A one-element array lets the condition lambda keep the match it found.
        JSONObject[] found = new JSONObject[1];
        Eventually.until(() -> {
            for (String body : PushRoutes.reports()) {
                try {
                    JSONObject report = new JSONObject(body);
                    // Matches are checked on every pass and a later match overwrites an earlier
                    // one, so the last matching report is returned.
                    if (report.getString("event_id").equals(event) && report.getString("user_id").equals(userId)) {
                        found[0] = report;
                    }
                } catch (Exception e) {
                    // A report body that is not JSON is rethrown from inside the condition rather
                    // than skipped.
                    throw new IllegalStateException(e);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification lastNotification() {
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertFalse(shown.isEmpty());
        // The newest posted notification, after checking that at least one exists.
        return shown.get(shown.size() - 1);
    }
}
