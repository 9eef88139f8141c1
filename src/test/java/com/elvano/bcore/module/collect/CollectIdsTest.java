/*
 * Checks the two id queries the collect module answers for the game. A fingerprint id saved in
 * preferences through SPTools is returned unchanged by getFingerprintId. getClientId returns the
 * same value as YZIDManager.getYZID for the activity.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.bcore.module.collect.utils.SPTools;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;
import com.yz.unity.YzSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectIdsTest {

    @Test
    public void theGameGetsTheStoredFingerprintAndClientId() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // MelleRel has to be set up before YzSDK can reach the collectsdk module. The answer
        // callback does nothing because these calls return their values directly.
        MelleRel.init(activity, (module, action, result) -> { });
        // Saved under the key "fingerprint_id", which is where getFingerprintId reads from.
        SPTools.saveString(activity, "fingerprint_id", "fp-42");

        assertEquals("fp-42", YzSDK.invokeString("collectsdk", "getFingerprintId", null));
        assertEquals(YZIDManager.getInstance().getYZID(activity), YzSDK.invokeString("collectsdk", "getClientId", null));
    }
}
