/*
 * Checks on Robolectric that after setGameObject and init the bridge sends the named Unity
 * receiver a platform init answer with result code 1, and keeps sending it until
 * setReceiveCallBack is called.
 */
package com.yz.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeInitTest {

    @Test
    public void initMessageIsResentUntilTheGameAcknowledgesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        int mark = UnityMessages.mark();
        YzSDK.setGameObject("SDKReceiver", "OnCallBack");
        YzSDK.init(activity);

        List<String> inits = UnityMessages.await(mark, 3, "\"action\":\"init\"");
        assertTrue(inits.size() >= 3);
        String message = inits.get(0);
        assertTrue(message.startsWith("SDKReceiver OnCallBack "));
        JSONObject json = new JSONObject(message.substring("SDKReceiver OnCallBack ".length()));
        assertEquals("platform", json.getString("module"));
        assertEquals(1, new JSONObject(json.getString("result")).getInt("code"));

        YzSDK.setReceiveCallBack();
        // The first 150 ms lets a resend already under way arrive before counting; the count must
        // then stay the same for 400 ms, so any init message after the acknowledgement fails the
        // test.
        Thread.sleep(150);
        int acknowledged = UnityMessages.since(mark, "\"action\":\"init\"").size();
        Thread.sleep(400);
        assertEquals(acknowledged, UnityMessages.since(mark, "\"action\":\"init\"").size());
    }
}
