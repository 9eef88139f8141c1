/*
 * Records, sends, receives and plays back voice through the social module, with the microphone
 * permission granted so the permission screens never open. Recording length depends on the main
 * looper's clock, which passes moves forward. A recording of n seconds is a WAV file of 44 header
 * bytes plus n times SECOND. Another player is a second YIMService whose callback answers through
 * the same GameAnswers, so its receipts can be checked. Setup turns recognition-only mode off so
 * recordings are sent as messages, unless a test turns it back on.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;

import standin.server.StandInServer;

/**
 * Voice in the module "social", with the microphone permission granted: voice messages recorded,
 * sent and received, speech, text-only recognition and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class YoumiVoiceTest {
    /** 8 kHz, 16-bit mono: bytes of a second of recording. */
    private static final int SECOND = 16000;
    private final GameAnswers game = new GameAnswers();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        // Granting the permission before init means recording calls go straight to the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StandInServer.start();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MelleRel.init(activity, game);
        // "0" turns recognition-only mode off, so a stopped recording is sent as a message.
        YzSDK.invoke("social", "YMSetOnlyRecognizeSpeechText", "{\"recognition\":\"0\"}");
    }

    private List<JSONObject> results(String action, int count) throws Exception {
        return game.await("social", action, count);
    }

    private List<JSONObject> answers(String action) {
        return game.of("social", action);
    }

    private JSONObject data(String action) throws Exception {
        JSONObject result = results(action, 1).get(0);
        assertEquals(result.toString(), 1, result.getInt("code"));
        return result.getJSONObject("data");
    }

    private void login(String user) throws Exception {
        int before = answers("YMLogin").size();
        YzSDK.invoke("social", "YMLogin", "{\"user_id\":\"" + user + "\",\"password\":\"p\",\"token\":\"t\"}");
        // Waits for one more YMLogin answer than before, since another player may have logged in
        // first.
        results("YMLogin", before + 1);
    }

    private void passes(int seconds) {
        // Recorders and players measure time on the main looper, so moving its clock stands in for
        // seconds passing. For example, passes(3) gives a 3-second recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Another player: a second client of the IM server, answering through the app's listener. */
    private void otherPlayer(String user) throws Exception {
        Constructor<YIMService> constructor = YIMService.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        YIMService other = constructor.newInstance();
        other.init(activity, "im-app-key", "im-secret-key", 0);
        YouMiIMCallback callback = new YouMiIMCallback(activity);
        other.registerLoginListener(callback);
        other.registerMessageListener(callback);
        other.login(user, "p", "t");
        // Called before the game user logs in, so the other player's login is the first YMLogin
        // answer.
        results("YMLogin", 1);
    }

    @Test
    public void aRecordedVoiceMessageIsSentAndTheReceiverDownloadsIt() throws Exception {
        otherPlayer("u-listener");
        login("u-speaker");
        YzSDK.invoke("social", "YMStartRecordAudioMessage", "{\"receiver_id\":\"u-listener\",\"chat_type\":\"1\"}");
        passes(3);
        YzSDK.invoke("social", "YMStopAndSendAudioMessage", "{\"attach_msg\":\"\"}");

        JSONObject recorded = data("YMStartRecordAudioMessage");
        assertEquals(3, recorded.getInt("audio_time"));
        // 3 seconds gives 44 + 3 × 16000 = 48044 bytes.
        assertEquals(44 + 3 * SECOND, new File(recorded.getString("path")).length());
        JSONObject sent = data("YMStopAndSendAudioMessage");
        assertEquals(recorded.getString("path"), sent.getString("path"));
        JSONObject received = data("YMOnReceiveMessage");
        // 5 is the voice message type, where the text tests get 1.
        assertEquals(5, received.getInt("message_type"));
        assertEquals(3, received.getInt("audio_time"));
        assertEquals(sent.getLong("message_id"), received.getLong("message_id"));
        File downloaded = new File(received.getString("path"));
        // The receiver saves the message under the external files dir, as im/<message id>.wav.
        assertEquals(new File(activity.getExternalFilesDir(null), "im/" + sent.getLong("message_id") + ".wav"), downloaded);
        // The download finishes after the receipt answer, so the test waits for the file to reach
        // its full size.
        Eventually.until(() -> downloaded.length() == 44 + 3 * SECOND);
    }

    @Test
    public void aCancelledRecordingSendsNothing() throws Exception {
        otherPlayer("u-listener-2");
        login("u-hesitant");
        YzSDK.invoke("social", "YMStartOnlyRecordAudioMessage", "{\"receiver_id\":\"u-listener-2\",\"chat_type\":\"1\"}");
        passes(2);
        YzSDK.invoke("social", "YMCancleAudioMessage", null);
        // Stopping and sending after a cancel finds no recording, and only the failure answer
        // comes back.
        YzSDK.invoke("social", "YMStopAndSendAudioMessage", "{}");

        assertEquals(-1, results("YMStopAndSendAudioMessage", 1).get(0).getInt("code"));
        // No recording answer and no receipt, so nothing was kept or sent.
        assertTrue(answers("YMStartRecordAudioMessage").isEmpty());
        assertTrue(answers("YMOnReceiveMessage").isEmpty());
    }

    @Test
    public void speechIsRecordedAndOnlyRecognitionSendsNoMessage() throws Exception {
        login("u-dictating");
        YzSDK.invoke("social", "YMStartAudioSpeech", "{\"translate\":\"1\"}");
        passes(2);
        YzSDK.invoke("social", "YMStopAudioSpeech", null);
        // the speech's answer comes as YMStartAudioSpeech
        JSONObject speech = data("YMStartAudioSpeech");
        assertEquals(2, speech.getInt("audio_time"));
        // 2 seconds gives 44 + 2 × 16000 = 32044 bytes.
        assertEquals(44 + 2 * SECOND, speech.getInt("file_size"));
        assertTrue(new File(speech.getString("path")).isFile());

        // "1" turns recognition-only mode on, so the next recording is only recognized, not sent.
        YzSDK.invoke("social", "YMSetOnlyRecognizeSpeechText", "{\"recognition\":\"1\"}");
        YzSDK.invoke("social", "YMStartRecordAudioMessage", "{\"receiver_id\":\"u-dictating\",\"chat_type\":\"1\"}");
        passes(1);
        YzSDK.invoke("social", "YMStopAndSendAudioMessage", "{}");
        // The recognized text comes back as a YMSetOnlyRecognizeSpeechText answer, here with empty
        // content.
        JSONObject recognized = data("YMSetOnlyRecognizeSpeechText");
        assertEquals("", recognized.getString("message_content"));
        assertTrue(answers("YMStopAndSendAudioMessage").isEmpty());
    }

    @Test
    public void playbackPlaysTheFileToItsEndUnlessStopped() throws Exception {
        login("u-player");
        YzSDK.invoke("social", "YMStartAudioSpeech", "{\"translate\":\"0\"}");
        passes(2);
        YzSDK.invoke("social", "YMStopAudioSpeech", null);
        String path = data("YMStartAudioSpeech").getString("path");
        YzSDK.invoke("social", "YMStartPlayAudio", "{\"path\":\"" + path + "\"}");
        passes(1);
        // After 1 second of a 2-second file, playback has not ended, so there is no answer yet.
        assertTrue(answers("YMStartPlayAudio").isEmpty());
        passes(1);
        // The answer comes when playback reaches the end of the file.
        assertEquals(path, data("YMStartPlayAudio").getString("path"));

        YzSDK.invoke("social", "YMStartPlayAudio", "{\"path\":\"" + path + "\"}");
        passes(1);
        YzSDK.invoke("social", "YMStopPlayAudio", null);
        passes(3);
        // Stopping after 1 second and then letting 3 more seconds pass still leaves a single
        // answer, so a stopped playback sends no answer.
        assertEquals(1, answers("YMStartPlayAudio").size());

        YzSDK.invoke("social", "YMStartPlayAudio", "{\"path\":\"" + path + ".missing\"}");
        // A missing file fails at once with the second YMStartPlayAudio answer, which still
        // carries the requested path.
        JSONObject missing = results("YMStartPlayAudio", 2).get(1);
        assertEquals(-1, missing.getInt("code"));
        assertEquals(path + ".missing", missing.getJSONObject("data").getString("path"));
    }
}
