/*
 * Checks how the collect module handles a cached token that is still within its expiry time but
 * that the server rejects. The token and expiry are put in preferences before MelleRel.init starts
 * the report. The request counts then show the rejected report, one new token fetch and a second
 * report. The new token replaces the cached one in preferences.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvano.Eventually;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.elvano.bcore.module.collect.utils.SPTools;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectTokenExpiryTest {

    @Test
    public void aTokenTheServerNoLongerTakesIsFetchedAgain() throws Exception {
        // The server has to be running, and the preferences filled, before init starts the report
        // flow.
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // a token kept from an earlier run, which the server does not know
        SPTools.saveString(activity, "token", "kept-from-earlier");
        // The expiry is in epoch seconds (milliseconds divided by 1000), ten minutes from now. The
        // cached token therefore counts as unexpired, and the first report is sent with it instead
        // of fetching a new one.
        SPTools.saveLong(activity, "expired", System.currentTimeMillis() / 1000 + 600);

        MelleRel.init(activity, (module, action, result) -> { });

        // Waiting for the fingerprint means the whole flow, including the retry, has finished.
        Eventually.until(() -> !DeviceInfoUtil.getFingerprintId(activity).isEmpty());
        // One token fetch: none for the first attempt, which uses the cached token, and one after
        // the server rejects it.
        assertEquals(1, StandInServer.received("/collect/api/get-token/report_device_info").size());
        // Two reports: the first with the rejected token, the second with the new one.
        assertEquals(2, StandInServer.received("/collect/api/report/report_device_info").size());
        // the new token is kept for the next run
        assertEquals(36, SPTools.getString(activity, "token").length());
    }
}
