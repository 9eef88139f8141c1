/*
 * Drives the OAuth login flow under Robolectric, with StandInServer started before each test. The
 * login helper starts oauthLogin, opens the LoginOauthModel screen, signs in as a named user, and
 * checks both the callback and the account the SDK stored. The test runs that helper for four
 * login types, then checks the account uuids, the linked service keys and the auth requests the
 * server received.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.sdk.gtarcade.LoginScreens.initSdk;
import static com.elvano.sdk.gtarcade.LoginScreens.open;
import static com.elvano.sdk.gtarcade.LoginScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountRoutes;
import standin.server.Request;
import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OauthLoginTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /** Logs in with the type as the service's user; the uuid of the account reached. */
    private static String login(Activity game, int type, String name) throws Exception {
        LoginScreens.Heard heard = new LoginScreens.Heard();
        // heard collects the callback result, and await after signIn returns it as "success
        // <type>", which ties the outcome to the requested login type.
        SdkManager.getInstance().oauthLogin(game, heard, type, false);
        SdkActivity screen = open("LoginOauthModel");
        signIn(screen, name);
        assertEquals("success " + type, heard.await());
        assertTrue(screen.isFinishing());
        // The account the SDK stored must have the requested type and the user id the callback
        // reported, so the callback and the saved state agree.
        Account account = SdkConfig.getInstance().getAccount();
        assertEquals(type, account.getType());
        assertEquals(heard.auth.getUserId(), account.getAuthUser());
        return heard.auth.getUuid();
    }

    @Test
    public void eachServiceLogsInTheAccountOfItsUserAndAnotherUserSwitchesAccount() throws Exception {
        Activity game = initSdk("app-oauth");
        List<String> services = new ArrayList<>();
        int[] types = {AuthInfo.TYPE_FACEBOOK, AuthInfo.TYPE_TWITTER, AuthInfo.TYPE_GOOGLE, AuthInfo.TYPE_NAVER};
        for (int type : types) {
            // Logging in as ann, then bob, then ann again for each type shows that one user keeps
            // one account uuid and that a different user switches to a different one.
            String ann = login(game, type, "ann");
            String bob = login(game, type, "bob");

            assertNotEquals(ann, bob);
            assertEquals(ann, login(game, type, "ann"));
            // links is keyed by service name, and keys are collected in loop order, so the final
            // assertion checks both the names and their order.
            services.addAll(AccountRoutes.player(ann).links.keySet());
        }
        assertEquals(List.of("facebook", "twitter", "googlenew", "naver"), services);
        // Each login signed out of the service after it, so the next asked which account to use.
        assertNull(AccessToken.getCurrentAccessToken());
        List<Request> auths = StandInServer.received("/sdk/v6/otherAuth");
        // Three logins per type over four types give 12 otherAuth requests. Entries 0 and 2 are
        // ann's first and second logins of the first type: they share open_id but differ in
        // other_ext.
        assertEquals(12, auths.size());
        assertEquals(auths.get(0).param("open_id"), auths.get(2).param("open_id"));
        assertNotEquals(auths.get(0).param("other_ext"), auths.get(2).param("other_ext"));
    }
}
