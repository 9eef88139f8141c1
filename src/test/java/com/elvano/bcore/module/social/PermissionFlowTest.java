/*
 * Runs the microphone permission flow from a game call through to its end, under Robolectric,
 * without the permission granted. Nothing here launches activities or delivers permission answers
 * by itself. The helpers do it: open builds the activity that was started for result, click
 * presses a button found by its label, answer hands a screen's result back to the activity that
 * started it, and refuse delivers a denial. They have to be called in the order the flow expects:
 * guide, system request, then refusal screen. Whether the refusal screen offers the settings or
 * another request depends on the package manager's rationale flag.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellerel.openapi.GameAnswers;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Recording without the microphone permission: the game's activity opens PermissionActivity,
 * which shows the guide screen, then asks the system; a refusal opens the refusal screen, whose
 * buttons go to the settings or ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /**
     * The permissions array passed to onRequestPermissionsResult. It holds one entry, to match the
     * one-element grant results.
     */
    private static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // GameAnswers takes the game's answers. The flow is observed through the started
        // activities, not through answers.
        MelleRel.init(game, new GameAnswers());
    }

    /** The activity the given one started for result, started as Android would. */
    private static <T extends Activity> T open(Activity from, Class<T> type, int requestCode) {
        // Takes the next start-for-result recorded on the given activity. The flow calls open once
        // per screen, in the order the screens were started.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Builds the activity from the recorded intent, so it sees the same extras the caller put
        // in.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * A depth-first search of the view tree for the first TextView whose text exactly matches.
     * contentEquals compares against any CharSequence, including styled text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The loop only runs for ViewGroups. For any other view the condition is false at once,
        // and the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity screen, String text) {
        TextView button = find(screen.getWindow().getDecorView(), text);
        // performClick returns true only when a click listener ran, so a label that is there but
        // does nothing also fails this check.
        assertTrue("no button " + text, button != null && button.performClick());
    }

    /** Hands the result of the activity the given one started to it. */
    private static void answer(Activity to, Activity screen) {
        // Robolectric matches the screen's own starting intent to the pending request to find its
        // request code. The screen's result code is passed on with no result data.
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    /** Refuses the request the activity made; returns the request. */
    private static PermissionsRequest refuse(PermissionActivity permission) {
        // Robolectric only records permission requests, so each one has to be read here and
        // answered by hand.
        PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(PermissionConstant.RECORD_AUDIO, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Calls the activity's result handler directly with a denial, as the system would.
        permission.onRequestPermissionsResult(PermissionConstant.RECORD_AUDIO, MICROPHONE, new int[] {PackageManager.PERMISSION_DENIED});
        return request;
    }

    @Test
    public void theGuideComesFirstThenTheSystemRequestThenTheRefusalScreen() throws Exception {
        // Starting a recording without the microphone permission is what opens PermissionActivity.
        YzSDK.invoke("social", "YMStartRecordAudioMessage", "{\"receiver_id\":\"u-friend\",\"chat_type\":\"1\"}");
        PermissionActivity permission = open(game, PermissionActivity.class, PermissionConstant.RECORD_AUDIO);
        // The REQUEST extra carries the same code the activity was started with.
        assertEquals(PermissionConstant.RECORD_AUDIO, permission.getIntent().getIntExtra(PermissionConstant.REQUEST, 0));

        // Both the guide and the refusal screen are YmSdkActivity, started with request code 1010.
        // Which one is shown depends on the MODEL_NAME extra.
        YmSdkActivity guide = open(permission, YmSdkActivity.class, 1010);
        assertEquals(Constants.PERMISSION_GUIDE_MODEL, guide.getIntent().getStringExtra(YmSdkActivity.MODEL_NAME));
        assertNull("nothing asked before the guide", shadowOf(permission).getLastRequestedPermission());
        // back keeps the guide: its button is the way on
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        click(guide, "Request permission");
        assertTrue(guide.isFinishing());
        // Only once the guide's result comes back does PermissionActivity ask the system for the
        // permission.
        answer(permission, guide);
        refuse(permission);

        // With the rationale flag at its default of false, the refusal screen offers the settings,
        // as the next button shows.
        YmSdkActivity refusal = open(permission, YmSdkActivity.class, 1010);
        assertEquals(Constants.PERMISSION_GUIDE_II_MODEL, refusal.getIntent().getStringExtra(YmSdkActivity.MODEL_NAME));
        // not to be asked again: the button goes to the app's settings
        click(refusal, "Go to Settings");
        Intent settings = shadowOf(refusal).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at the app's own package.
        assertEquals(Uri.fromParts("package", "com.gtarcade.timeraiders", null), settings.getData());
        // Going to the settings leaves the refusal screen open, so the user can come back to it.
        assertFalse(refusal.isFinishing());

        click(refusal, "Close");
        answer(permission, refusal);
        // Closing the refusal screen ends the flow with RESULT_OK, even though the permission was
        // never granted.
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
    }

    @Test
    public void theRefusalScreenAsksAgainAndAGrantEndsTheFlow() throws Exception {
        // With the rationale flag true, the refusal screen offers a second request instead of the
        // settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        YzSDK.invoke("social", "YMStartAudioSpeech", "{\"translate\":\"1\"}");
        PermissionActivity permission = open(game, PermissionActivity.class, PermissionConstant.RECORD_AUDIO);
        YmSdkActivity guide = open(permission, YmSdkActivity.class, 1010);
        click(guide, "Request permission");
        answer(permission, guide);
        PermissionsRequest firstRequest = refuse(permission);

        YmSdkActivity refusal = open(permission, YmSdkActivity.class, 1010);
        click(refusal, "Request permission");
        // The refusal screen reports the request code itself as its result code, and
        // PermissionActivity takes that as the signal to ask again.
        assertEquals(PermissionConstant.RECORD_AUDIO, shadowOf(refusal).getResultCode());
        answer(permission, refusal);
        // A new request object shows the system was asked a second time, not just the first
        // request read again.
        assertNotSame(firstRequest, shadowOf(permission).getLastRequestedPermission());
        assertEquals(PermissionConstant.RECORD_AUDIO, shadowOf(permission).getLastRequestedPermission().requestCode);

        permission.onRequestPermissionsResult(PermissionConstant.RECORD_AUDIO, MICROPHONE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        // A grant finishes PermissionActivity with RESULT_SUCCESS, not the RESULT_OK the closed
        // refusal gave.
        assertEquals(PermissionConstant.RESULT_SUCCESS, shadowOf(permission).getResultCode());
    }
}
