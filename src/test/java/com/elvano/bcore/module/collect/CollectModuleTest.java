/*
 * Checks the device report the collect module sends on its own once MelleRel is set up. The module
 * asks StandInServer for a token, passing app, game and op ids as request parameters. It then
 * posts a JSON report with the client id and game id. For a device the server does not know, one
 * get-device-id call returns an id, which is kept as the fingerprint. The test waits for that
 * fingerprint and then reads back what the server received.
 */
package com.elvano.bcore.module.collect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elvano.Eventually;
import com.elvano.bcore.module.collect.utils.DeviceInfoUtil;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Request;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectModuleTest {
    /**
     * The three server paths the report flow hits, in the order it calls them: token, report,
     * device id.
     */
    private static final String TOKEN = "/collect/api/get-token/report_device_info";
    private static final String REPORT = "/collect/api/report/report_device_info";
    private static final String DEVICE_ID = "/collect/api/get-device-id/report_device_info";

    @Before
    public void startServer() throws Exception {
        // The server has to be running before MelleRel.init, because init starts the report.
        StandInServer.start();
    }

    @Test
    public void initReportsTheDeviceAndKeepsItsDeviceIdAsFingerprint() throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MelleRel.init(activity, (module, action, result) -> { });

        // Waits until a fingerprint is stored. That is the last step of the flow, so by then every
        // request checked below has been received.
        Eventually.until(() -> !DeviceInfoUtil.getFingerprintId(activity).isEmpty());
        // The token request carries its ids as parameters, while the report and device-id requests
        // carry JSON bodies.
        Request token = StandInServer.received(TOKEN).get(0);
        assertEquals("1", token.param("app_id"));
        assertEquals("1001", token.param("game_id"));
        assertEquals("1", token.param("op_id"));
        Request report = StandInServer.received(REPORT).get(0);
        JSONObject device = new JSONObject(report.body);
        assertEquals(DeviceInfoUtil.getYzid(activity), device.getString("client_id"));
        assertEquals("1001", device.getString("game_id"));
        // the server took the signed report of a device it did not know, and gave it an id
        assertEquals(1, StandInServer.received(DEVICE_ID).size());
        assertEquals(DeviceInfoUtil.getYzid(activity), new JSONObject(StandInServer.received(DEVICE_ID).get(0).body).getString("client_id"));
        // The stored fingerprint is the 32-character id the server returned.
        assertEquals(32, DeviceInfoUtil.getFingerprintId(activity).length());
    }
}
