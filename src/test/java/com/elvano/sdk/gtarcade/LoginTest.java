package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static com.elvano.sdk.gtarcade.LoginScreens.close;
import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.initSdk;
import static com.elvano.sdk.gtarcade.LoginScreens.open;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static com.elvano.sdk.gtarcade.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * A guest login on a fresh device registers a guest on the server. The SDK keeps that guest's
     * credentials in SdkConfig and its session id in preferences, and the login screen finishes.
     */
    @Test
    public void firstLoginRegistersAGuestAndKeepsItsAccountAndSession() throws Exception {
        Activity game = initSdk("app-first-login");
        LoginScreens.Heard heard = new LoginScreens.Heard();

        SdkManager.getInstance().login(game, heard);
        SdkActivity screen = open("LoginModelNew");
        click(screen, text("gta_guest_login"));

        assertEquals("success 0", heard.await());
        Account account = SdkConfig.getInstance().getAccount();
        assertEquals(heard.auth.getUuid(), account.getUuid());
        // The username and password kept on the device are the ones the server created for the
        // guest.
        AccountRoutes.Player guest = AccountRoutes.player(account.getUuid());
        assertTrue(guest.guest);
        assertEquals(guest.username, account.getUsername());
        assertEquals(guest.password, account.getPassword());
        assertEquals(account.getSessionId(), PreferenceTools.getString(context(), "sessionId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordWithTheServersMessageAndTakesTheRightOne() throws Exception {
        Activity game = initSdk("app-account-login");
        String uuid = AccountRoutes.addAccount("ann@example.com", "secret-1");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        SdkManager.getInstance().login(game, heard);
        click(open("LoginModelNew"), text("gta_account_login"));
        SdkActivity screen = open("GtarcadeLoginModelNew");
        type(screen, text("gta_input_email"), "ann@example.com");
        type(screen, text("gta_input_password"), "secret-2");

        click(screen, text("gta_login"));

        // The server's message appears as a toast. The form stays open and the callback hears
        // nothing until the right password is typed.
        until(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(heard.calls.isEmpty());

        type(screen, text("gta_input_password"), "secret-1");
        click(screen, text("gta_login"));

        assertEquals("success 1", heard.await());
        assertEquals(uuid, heard.auth.getUuid());
        assertEquals("ann@example.com", SdkConfig.getInstance().getAccount().getUsername());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedSessionLogsInWithoutAScreenAndOneTheServerRefusesLeadsToTheLoginScreen() throws Exception {
        Activity game = initSdk("app-auto-login");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        // The type 0 passed here logs in as a guest, as the success type 0 shows.
        SdkManager.getInstance().oauthLogin(game, heard, 0, true);
        assertEquals("success 0", heard.await());
        String uuid = heard.auth.getUuid();

        // With a session saved, login verifies it with exactly one request to /sdk/v6/verify and
        // succeeds without starting any screen.
        SdkManager.getInstance().login(game, heard);

        assertEquals("success 0", heard.await());
        assertEquals(uuid, heard.auth.getUuid());
        assertEquals(1, StandInServer.received("/sdk/v6/verify").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A session the server refuses leads to the login screen instead, and the saved session id
        // is cleared to an empty string.
        PreferenceTools.saveString(context(), "sessionId", "expired");
        SdkManager.getInstance().login(game, heard);

        open("LoginModelNew");
        assertTrue(heard.calls.isEmpty());
        assertEquals("", PreferenceTools.getString(context(), "sessionId"));
    }

    @Test
    public void aGuestTheServerClosedIsForgottenAndTheNextGuestLoginRegistersANewOne() throws Exception {
        Activity game = initSdk("app-closed-guest");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        assertEquals("success 0", heard.await());
        String closed = heard.auth.getUuid();
        // After the guest is marked closed, the next guest login fails with code -3. The login
        // after that registers a different uuid, so the failure made the SDK drop the closed
        // guest.
        AccountRoutes.player(closed).closed = true;

        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        assertEquals("-3 The guest account is closed", heard.await());
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);

        assertEquals("success 0", heard.await());
        assertNotEquals(closed, heard.auth.getUuid());
    }

    /**
     * Each kind of login screen cancels its login with code 230 and a message naming the screen.
     * The title bar's close and the back button both cancel.
     */
    @Test
    public void closingALoginScreenCancelsTheLogin() throws Exception {
        Activity game = initSdk("app-cancel");
        LoginScreens.Heard heard = new LoginScreens.Heard();

        SdkManager.getInstance().login(game, heard);
        close(open("LoginModelNew"));
        assertEquals("230 登录页,取消登录", heard.await());

        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GTARCADE, false);
        close(open("GtarcadeLoginModelNew"));
        assertEquals("230 账号登录页,取消登录", heard.await());

        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GOOGLE, false);
        SdkActivity screen = open("LoginOauthModel");
        screen.onBackPressed();
        assertEquals("230 第三方登录页,取消登录", heard.await());
    }
}
