package com.elvano.sdk.gtarcade;

import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.initSdk;
import static com.elvano.sdk.gtarcade.LoginScreens.open;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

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
        AccountRoutes.Player guest = AccountRoutes.player(account.getUuid());
        assertTrue(guest.guest);
        assertEquals(guest.username, account.getUsername());
        assertEquals(guest.password, account.getPassword());
        assertEquals(account.getSessionId(), PreferenceTools.getString(context(), "sessionId"));
        assertTrue(screen.isFinishing());
    }
}
