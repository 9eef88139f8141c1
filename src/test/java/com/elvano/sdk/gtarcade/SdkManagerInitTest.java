/*
 * Tests SdkManager initialisation under Robolectric, with StandInServer started before each test
 * and made reachable again after each. Initialisation finishes asynchronously, so the tests poll
 * with until for the support config, the host DNS list and the country data. They then check the
 * stored gtarcade_config preference and the requests the server received. A further test shows
 * that a null config is refused with a toast and never completes.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.response.CountryResponse;
import com.elvano.sdk.gtarcade.module.base.response.HttpHostDns;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountRoutes;
import standin.server.Request;
import standin.server.StandInServer;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerInitTest {
    /**
     * Base URL that appears in the values the server returns; the expected support URLs are built
     * from it.
     */
    private static final String SERVER = "http://127.0.0.1:18080";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void serverBack() {
        // Resets the away switch so that a test which made the server unreachable does not affect
        // the next one.
        AccountRoutes.setAway(false);
    }

    /**
     * Returns null while no support config is loaded, so the until conditions can compare with
     * equals on a constant without a null check.
     */
    private static String support() {
        InitConfig support = SdkConfig.getInstance().getSupportConfig();
        return support == null ? null : support.getValue();
    }

    @Test
    public void initLoadsAndCachesTheConfigKeepsTheCountryAndResolvesTheHosts() throws Exception {
        // A nanoTime-based app id keeps this run's support URL distinct from any config a previous
        // run cached.
        String appId = "app-" + System.nanoTime();
        long before = System.currentTimeMillis() / 1000;
        // Seeds an empty country object so that the service_time check below waits for a value
        // written after the test began.
        SdkConfig.getInstance().setEuCountry("{}");

        assertTrue(AccountSdk.init(appId));

        String expected = SERVER + "/sdk/support?app_id=" + appId;
        // Waits until the support URL carries this app id, four host DNS entries exist, and the
        // country's service time is no earlier than before.
        until(() -> expected.equals(support()) && SdkConfig.getInstance().getHostDNS().size() == 4
                && SdkConfig.getInstance().getEuCountry().getService_time() >= before);
        assertTrue(PreferenceTools.getString(context(), "gtarcade_config").contains(expected));
        List<Request> configs = StandInServer.received("/sdk/v4/config");
        assertEquals(appId, configs.get(configs.size() - 1).param("app_id"));
        CountryResponse.InitCountry country = SdkConfig.getInstance().getEuCountry();
        assertEquals("", country.getLocation());
        Set<String> hosts = new TreeSet<>();
        for (HttpHostDns dns : SdkConfig.getInstance().getHostDNS()) {
            hosts.add(dns.getHost());
            assertEquals("127.0.0.1", dns.getDns());
        }
        // The TreeSet sorts the hosts, so the string comparison does not depend on the order in
        // which the DNS entries were stored.
        assertEquals("[fcm.portal.example, pay.portal.example, sdk.portal.example, user.portal.example]", hosts.toString());
    }

    @Test
    public void withTheServerAwayTheCachedConfigThenTheShippedOneIsUsed() throws Exception {
        // With the server away, init falls back to the cached preference. Once that preference is
        // emptied, init falls back to the shipped config and saves it under the same key.
        AccountRoutes.setAway(true);
        String cached = SERVER + "/cached/support/" + System.nanoTime();
        PreferenceTools.saveString(context(), "gtarcade_config",
                "{\"status\":0,\"data\":[{\"key\":\"support_url\",\"value\":\"" + cached + "\"}]}");

        AccountSdk.init("app-away");
        until(() -> cached.equals(support()));

        PreferenceTools.saveString(context(), "gtarcade_config", "");
        AccountSdk.init("app-away");
        until(() -> (SERVER + "/sdk/support").equals(support()));
        assertTrue(PreferenceTools.getString(context(), "gtarcade_config").contains("shipped config"));
    }

    @Test
    public void aNullConfigIsRefusedWithTheUninitialisedToast() {
        boolean[] completed = {false};
        // After the looper is idled, the completion flag is still false and the uninitialised
        // toast is shown, so a null config never reaches the completion callback.
        SdkManager.getInstance().init(context(), null, () -> completed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(completed[0]);
        assertEquals(Tools.getString(context(), "gta_uninitialized"), ShadowToast.getTextOfLatestToast());
    }
}
