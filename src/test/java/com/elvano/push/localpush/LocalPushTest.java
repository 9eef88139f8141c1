/*
 * Drives the push module through YzSDK.invoke as the game would, and reads each answer from the
 * messages UnityMessages records for the game object set in startGame. Notifications are added,
 * fetched and deleted by JSON action calls, or written straight to DBManager. Each test then looks
 * up the alarm the module armed in Robolectric's AlarmManager shadow by its exact trigger time,
 * and fires it by starting NotifyService with the alarm's saved intent. call and result pair a
 * UnityMessages mark with the action name, so a test sees only answers produced after the mark and
 * expects exactly one.
 */
package com.elvano.push.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvano.Eventually;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local notifications through the module "push": stored, armed, fired, fetched and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    /**
     * result cuts this many characters off the front of a recorded message before parsing the rest
     * as JSON, so it must match the object and method passed to setGameObject in startGame, plus
     * the trailing space.
     */
    private static final String GAME = "SDKReceiver OnCallBack ";
    /** The store outlives each test in this JVM, so every notification gets its own identifier. */
    private static final AtomicInteger identifiers = new AtomicInteger(7000);
    /**
     * Kept so the background tests can hand the notification's opening intent to the running game
     * activity with newIntent.
     */
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void startGame() {
        // A fresh game activity is set up for each test before YzSDK.init, which is given that
        // activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        YzSDK.setGameObject("SDKReceiver", "OnCallBack");
        YzSDK.init(controller.get());
    }

    @Test
    public void addedNotificationIsStoredArmedAndAnsweredOnce() throws Exception {
        int id = identifiers.incrementAndGet();
        // One minute ahead, so the alarm is still pending when the test looks it up by its trigger
        // time.
        long fireDate = System.currentTimeMillis() + 60_000;
        JSONObject added = call("addLocalNotification", add(id, fireDate));
        // Code 1 means stored, and the answer's data echoes the identifier.
        assertEquals(1, added.getInt("code"));
        assertEquals(id, added.getJSONObject("data").getInt("identifier"));
        assertNotNull(alarm(fireDate));

        // A second add with the same identifier is refused with -2 and arms nothing; the extra
        // millisecond gives the refused alarm its own trigger time, so its absence can be checked.
        assertEquals(-2, call("addLocalNotification", add(id, fireDate + 1)).getInt("code"));
        assertNull(alarm(fireDate + 1));
    }

    @Test
    public void atTheFireDateTheServiceShowsTheNotification() throws Exception {
        int id = identifiers.incrementAndGet();
        long fireDate = System.currentTimeMillis() + 60_000;
        call("addLocalNotification", add(id, fireDate));
        // Taken after the add, so the add's own answer is not counted and result sees only the
        // receive message.
        int mark = UnityMessages.mark();

        fire(alarm(fireDate));

        // The notification is posted with the notification identifier as its id and alertTitle as
        // its title.
        Notification notification = shadowOf(notifications()).getNotification(id);
        assertEquals("Energy full " + id, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(id, result(mark, "receiveLocalNotification").getJSONObject("data").getInt("identifier"));
        // Once shown, the notification is no longer in the store, so fetching it answers code 0.
        assertEquals(0, call("fetchLocalNotification", "{\"identifier\":" + id + "}").getInt("code"));
    }

    /** The app's process goes to the background. */
    private static void toTheBackground() {
        // The ActivityManager shadow reports only this process, with cached importance, so code
        // that checks the running processes finds the app not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void inTheBackgroundTheOpenedNotificationHandsTheGameItsEntity() throws Exception {
        int id = identifiers.incrementAndGet();
        long fireDate = System.currentTimeMillis() + 60_000;
        call("addLocalNotification", add(id, fireDate));
        // Backgrounded before firing, so the service runs with the app out of the foreground.
        toTheBackground();
        int mark = UnityMessages.mark();

        fire(alarm(fireDate));
        // Sending the content PendingIntent plays the player tapping the notification.
        shadowOf(notifications()).getNotification(id).contentIntent.send();
        // Idling the main looper lets the started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        // Until the game activity gets the intent, the game is told nothing; the entity reaches it
        // only through newIntent.
        assertTrue(UnityMessages.since(mark, "receiveLocalNotification").isEmpty());
        controller.newIntent(open);

        assertEquals(id, result(mark, "receiveLocalNotification").getJSONObject("data").getInt("identifier"));
    }

    @Test
    public void aDailyNotificationShownInFrontThenBehindHandsTheGameItsEntity() throws Exception {
        int id = identifiers.incrementAndGet();
        long fireDate = System.currentTimeMillis() + 60_000;
        // Written straight to the database rather than through addLocalNotification; the module
        // arms the alarm on its own, not at once, hence the wait below.
        DBManager.getInstance(RuntimeEnvironment.getApplication())
                .setEntity(new NotifyEntity(id, "Daily " + id, "Raid " + id, 0, "{}", fireDate, 1));
        Eventually.until(() -> alarm(fireDate) != null);
        // The first firing happens in the foreground. The same alarm is looked up again
        // afterwards, so after firing it is still scheduled at the same trigger time.
        fire(alarm(fireDate));
        toTheBackground();
        int mark = UnityMessages.mark();

        fire(alarm(fireDate));
        shadowOf(notifications()).getNotification(id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals(id, result(mark, "receiveLocalNotification").getJSONObject("data").getInt("identifier"));
        // Removed at the end, since the entity stays in the store after the test.
        YzSDK.invoke("push", "deleteLocalNotification", "{\"identifier\":" + id + "}");
    }

    @Test
    public void fetchedDeletedAndAllDeleted() throws Exception {
        int kept = identifiers.incrementAndGet();
        int deleted = identifiers.incrementAndGet();
        // Two minutes ahead, and the second notification one millisecond later, so the two alarms
        // can be told apart by trigger time.
        long fireDate = System.currentTimeMillis() + 120_000;
        call("addLocalNotification", add(kept, fireDate));
        call("addLocalNotification", add(deleted, fireDate + 1));

        // The identifier is sent as a JSON string here, and the fetch still finds the
        // notification.
        JSONObject fetched = call("fetchLocalNotification", "{\"identifier\":\"" + kept + "\"}");
        assertEquals(1, fetched.getInt("code"));
        assertEquals("Energy full " + kept, fetched.getJSONObject("data").getString("alertTitle"));

        // Invoked directly rather than through call; the alarm goes away only after a while, so
        // the test waits for it.
        YzSDK.invoke("push", "deleteLocalNotification", "{\"identifier\":" + deleted + "}");
        Eventually.until(() -> alarm(fireDate + 1) == null);
        assertEquals(0, call("fetchLocalNotification", "{\"identifier\":" + deleted + "}").getInt("code"));
        // Deleting one notification leaves the other armed.
        assertNotNull(alarm(fireDate));

        // Takes no parameters; null is passed as params.
        YzSDK.invoke("push", "deleteAllLocalNotifications", null);
        Eventually.until(() -> alarm(fireDate) == null);
        assertEquals(0, call("fetchLocalNotification", "{\"identifier\":" + kept + "}").getInt("code"));
    }

    @Test
    public void badParametersGetTheirCodes() throws Exception {
        // A non-numeric identifier is answered with code 0 and an empty data string.
        JSONObject fetch = call("fetchLocalNotification", "{\"identifier\":\"soon\"}");
        assertEquals(0, fetch.getInt("code"));
        assertEquals("", fetch.getString("data"));
        assertEquals(0, call("deleteLocalNotification", "{}").getInt("code"));
        // A request without the other required fields is refused with -1.
        assertEquals(-1, call("addLocalNotification", "{\"identifier\":1,\"alertTitle\":\"t\"}").getInt("code"));
        // An empty title is refused with -1 as well, yet the answer still echoes the identifier.
        JSONObject untitled = call("addLocalNotification", "{\"identifier\":2,\"alertTitle\":\"\",\"alertBody\":\"b\","
                + "\"isSound\":0,\"userInfo\":\"\",\"fireDate\":1}");
        assertEquals(-1, untitled.getInt("code"));
        assertEquals(2, untitled.getJSONObject("data").getInt("identifier"));
        // An action the module does not know is answered with -7.
        assertEquals(-7, call("noSuchAction", "{}").getInt("code"));
    }

    private static String add(int id, long fireDate) {
        // Title and body carry the identifier, so tests tell notifications apart; userInfo is a
        // JSON object sent as an escaped string inside the request.
        return "{\"identifier\":" + id + ",\"alertTitle\":\"Energy full " + id + "\",\"alertBody\":\"Raid " + id
                + "\",\"isSound\":0,\"userInfo\":\"{\\\"slot\\\":3}\",\"fireDate\":" + fireDate + "}";
    }

    /** Makes the call and returns the result the game got for it. */
    private static JSONObject call(String action, String params) throws Exception {
        // Marked before invoke, so an answer that arrives during the call is still counted.
        int mark = UnityMessages.mark();
        YzSDK.invoke("push", action, params);
        return result(mark, action);
    }

    private static JSONObject result(int mark, String action) throws Exception {
        // Messages are matched by the action name, so any answer for that action after the mark
        // counts.
        String part = "\"action\":\"" + action + "\"";
        Eventually.until(() -> !UnityMessages.since(mark, part).isEmpty());
        List<String> messages = UnityMessages.since(mark, part);
        // Waiting stops at the first match; demanding exactly one then fails the test if the
        // action was answered twice.
        assertEquals(1, messages.size());
        JSONObject json = new JSONObject(messages.get(0).substring(GAME.length()));
        assertEquals("push", json.getString("module"));
        // The message's result field is itself a JSON string, parsed a second time.
        return new JSONObject(json.getString("result"));
    }

    /** The alarm set for the time, or null. The alarms are set with the context first given to LocalAlarmManager. */
    private static ScheduledAlarm alarm(long time) {
        try {
            // Reads the private field mContext of the LocalAlarmManager singleton by reflection,
            // so the lookup sees the AlarmManager the module used rather than one taken from the
            // test's application.
            Field context = LocalAlarmManager.class.getDeclaredField("mContext");
            context.setAccessible(true);
            Context alarms = (Context) context.get(LocalAlarmManager.getInstance(RuntimeEnvironment.getApplication()));
            for (ScheduledAlarm alarm : shadowOf((AlarmManager) alarms.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                // Matches on exact trigger time; the first alarm at that time wins.
                if (alarm.triggerAtTime == time) {
                    return alarm;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // If the field cannot be read, the test fails with IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Android starts the alarm's service. */
    private static void fire(ScheduledAlarm alarm) throws Exception {
        // The alarm's PendingIntent keeps the intent it was made with, and that intent must target
        // NotifyService.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyService.class.getName(), intent.getComponent().getClassName());
        // The service is created and given one start command with flags 0 and start id 1, as
        // Android would start it when the alarm goes off.
        Robolectric.buildService(NotifyService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
