/*
 * Runs a single pass through the social module's voice channel and watches its effects on the
 * application's AudioManager. Answers are read per action from GameAnswers. Mute and speaker
 * settings are checked directly on the AudioManager state, and volume and other settings through
 * their answers. The final join with empty ids checks the failure answer.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.mellerel.openapi.GameAnswers;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/**
 * The voice channel of the module "social": join, the speaker, mute and volume settings, leave.
 * One test in this class: Robolectric makes an application for each test, and the voice engine
 * starts once per process, with the audio manager of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class YoumiVoiceChannelTest {
    /**
     * Gets every answer, since MelleRel.init is given this object directly.
     */
    private final GameAnswers game = new GameAnswers();

    private List<JSONObject> results(String action, int count) throws Exception {
        return game.await("social", action, count);
    }

    @Test
    public void theVoiceChannelIsJoinedTunedAndLeft() throws Exception {
        StandInServer.start();
        MelleRel.init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(), game);
        // This is the application's own AudioManager, which the voice engine set up in this test
        // works with.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Muting the microphone and the voice-call stream first shows that joining turns both back
        // on.
        audio.setMicrophoneMute(true);
        audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
        YzSDK.invoke("social", "YMJoinChannelSingleMode", "{\"user_id\":\"u-caller\",\"room_id\":\"voice-1\"}");
        assertEquals(1, results("YMJoinChannelSingleMode", 1).get(0).getInt("code"));
        // joined: microphone and speaker open
        assertFalse(audio.isMicrophoneMute());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));

        // In these two calls "0" mutes. The call with "1" below unmutes, as the checks after each
        // call show.
        YzSDK.invoke("social", "YMsetMicrophoneMute", "{\"mute\":\"0\"}");
        YzSDK.invoke("social", "YMsetSpeakerMute", "{\"mute\":\"0\"}");
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_VOICE_CALL));
        YzSDK.invoke("social", "YMsetMicrophoneMute", "{\"mute\":\"1\"}");
        assertFalse(audio.isMicrophoneMute());

        YzSDK.invoke("social", "YMsetOutputToSpeaker", "{\"loudspeaker\":\"0\"}");
        // "0" switches output to the loudspeaker, and the answer's msg starts with 0 followed by a
        // bar.
        assertEquals("0|切换成功", results("YMsetOutputToSpeaker", 1).get(0).getString("msg"));
        assertTrue(audio.isSpeakerphoneOn());
        YzSDK.invoke("social", "YMSetVolume", "{\"volume\":\"35\"}");
        YzSDK.invoke("social", "YMGetVolume", null);
        // The volume set to 35 reads back as 35 from the YMGetVolume answer.
        assertEquals(35, results("YMGetVolume", 1).get(0).getJSONObject("data").getInt("volume"));
        YzSDK.invoke("social", "YMSetReleaseMicWhenMute", "{\"releasemic\":\"0\"}");
        assertEquals(1, results("YMSetReleaseMicWhenMute", 1).get(0).getInt("code"));

        YzSDK.invoke("social", "YMLeaveChannelAll", null);
        assertEquals(1, results("YMLeaveChannelAll", 1).get(0).getInt("code"));

        // a join without its ids fails, the code after the bar
        YzSDK.invoke("social", "YMJoinChannelSingleMode", "{\"user_id\":\"\",\"room_id\":\"\"}");
        // The second join answer comes from the call with empty ids.
        JSONObject refused = results("YMJoinChannelSingleMode", 2).get(1);
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getString("msg").startsWith("进入频道失败|"));
    }
}
