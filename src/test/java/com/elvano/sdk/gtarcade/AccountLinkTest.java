/*
 * Exercises the SdkManager account-link features against the StandInServer started before each
 * test, driving the SDK's screens with helpers from AccountScreens and LoginScreens. Each test
 * logs in first, by email or as a guest, then calls an SdkManager method and either clicks through
 * the SdkActivity screens it opens or completes a service sign-in on the game activity. Every
 * callback outcome is recorded as one string in a list that the test waits on with until, then
 * compares whole. Server state outlives each test, so addresses and sign-in names carry
 * System.nanoTime to stay unique.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountScreens.logIn;
import static com.elvano.sdk.gtarcade.AccountScreens.logInGuest;
import static com.elvano.sdk.gtarcade.AccountScreens.open;
import static com.elvano.sdk.gtarcade.AccountScreens.screenStarted;
import static com.elvano.sdk.gtarcade.AccountScreens.signIn;
import static com.elvano.sdk.gtarcade.AccountScreens.started;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.close;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LinkStatusCallback;
import com.elvano.sdk.gtarcade.callback.UserNameCallback;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.web.WebModel;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLinkTest {
    /**
     * Package prefix of the bind screens' model classes; open and started find screens by these
     * full model names.
     */
    private static final String BIND = "com.elvano.sdk.gtarcade.module.account.bind.";
    /**
     * The game activity from LoginScreens.initSdk; SDK calls that start screens or sign-ins are
     * given it.
     */
    private Activity game;

    @Before
    public void initSdk() throws Exception {
        StandInServer.start();
        game = LoginScreens.initSdk("app-link");
    }

    private static String email() {
        // The nanosecond clock keeps each address new on a server whose accounts persist between
        // tests.
        return "player" + System.nanoTime() + "@mail.example";
    }

    private static AccountLinkCallback link(List<String> heard) {
        // Success is recorded as linked, the account type and the uuid; failure as code and
        // message, the forms the tests compare against.
        return new AccountLinkCallback() {
            @Override
            public void onSuccess(AuthInfo authInfo) {
                heard.add("linked " + authInfo.getAccountType() + " " + authInfo.getUuid());
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        };
    }

    private static List<String> linkStatus() throws Exception {
        List<String> heard = new ArrayList<>();
        // Success and failure both add one entry; the wait ends on the first, and callers compare
        // the whole list, so a second answer would show up as an extra entry.
        SdkManager.getInstance().queryLinkStatus(context(), new LinkStatusCallback() {
            @Override
            public void onSuccess(String linkStatus) {
                heard.add(linkStatus);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        until(() -> !heard.isEmpty());
        return heard;
    }

    private static List<String> userName() throws Exception {
        List<String> heard = new ArrayList<>();
        // Built like linkStatus: it waits for the first answer and returns every entry heard by
        // then.
        SdkManager.getInstance().queryGTaUserName(context(), new UserNameCallback() {
            @Override
            public void onSuccess(String userName) {
                heard.add(userName);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        until(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void logoutSignsOutOfTheServicesEndsTheSessionAndTellsTheGame() throws Exception {
        Account account = logIn(game, email());
        List<String> heard = new ArrayList<>();
        // Tag 2 is the link the accountLink test sees answered with TYPE_FACEBOOK; signIn
        // completes that sign-in on the game activity, leaving a current AccessToken.
        SdkManager.getInstance().accountLink(game, 2, link(heard));
        signIn(game, "fb" + System.nanoTime());
        until(() -> !heard.isEmpty());
        assertNotNull(AccessToken.getCurrentAccessToken());
        boolean[] loggedOut = {false};

        // loggedOut is checked right after, without waiting, so logout calls its callback before
        // returning.
        SdkManager.getInstance().logout(game, () -> loggedOut[0] = true);

        assertTrue(loggedOut[0]);
        // Logout clears the service's access token, the SDK's current account and the stored
        // session id.
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(SdkConfig.getInstance().getAccount());
        assertEquals("", PreferenceTools.getString(context(), "sessionId"));
        // The device keeps the account for the next login; the server no longer knows the player.
        assertNotNull(DbHelper.getInstance().getDbUtils(context())
                .findFirst(Selector.from(Account.class).where("uuid", "=", account.getUuid())));
        // The server no longer has the session, so a query that needs it fails with code 100.
        assertEquals(List.of("100 The session has expired, please log in again"), userName());
    }

    @Test
    public void guestUpgradeRunsTheBindScreensInOrderAndTheGuestBecomesAnEmailAccount() throws Exception {
        LoginScreens.Heard login = new LoginScreens.Heard();
        // A guest login with its last argument true; the Heard helper records the outcome as
        // success 0.
        SdkManager.getInstance().oauthLogin(game, login, AuthInfo.TYPE_GUEST, true);
        assertEquals("success 0", login.await());
        Account guest = SdkConfig.getInstance().getAccount();

        // The upgrade runs three screens in order: first confirm, agreement, confirm again; next
        // finishes the first screen before the agreement opens.
        SdkManager.getInstance().guestUpgrade(game);
        SdkActivity first = open(BIND + "GuestBindFirstConfirmModel");
        click(first, text("gta_next"));
        assertTrue(first.isFinishing());
        SdkActivity agreement = open(BIND + "GuestBindAgreementModel");
        click(agreement, text("gta_agree"));
        SdkActivity again = open(BIND + "GuestBindConfirmAgainModel");
        click(again, text("gta_guest_bind_privacy"));
        // The privacy link opens a web page on the local server, with a colour parameter in the
        // query.
        Intent privacy = started(WebActivity.class, WebModel.class.getName());
        assertEquals("http://127.0.0.1:18080/en/privacy?color=#000000", privacy.getStringExtra("url"));
        click(again, text("gta_confirm"));

        // Confirm goes to the server, and the result screen starts only once the answer comes
        // back.
        until(AccountScreens::screenStarted);
        Intent result = started(SdkActivity.class, BIND + "GuestBindResultModel");
        assertEquals("Linked", result.getStringExtra("key_bind_result_content"));
        assertTrue(result.getBooleanExtra("key_bind_result_flag", false));
        SdkActivity resultScreen = Robolectric.buildActivity(SdkActivity.class, result).setup().get();
        close(resultScreen);
        assertTrue(resultScreen.isFinishing());
        // Closing the result screen does not call the login callback again.
        assertTrue(login.calls.isEmpty());

        Account linked = SdkConfig.getInstance().getAccount();
        // The guest keeps its uuid but becomes of type TYPE_GTARCADE, and the stored session id is
        // the linked account's.
        assertEquals(guest.getUuid(), linked.getUuid());
        assertEquals(AuthInfo.TYPE_GTARCADE, linked.getType());
        assertEquals(linked.getSessionId(), PreferenceTools.getString(context(), "sessionId"));
        assertEquals(JSON.parseObject("{\"google\":false,\"email\":true,\"facebook\":false,\"apple\":false}"),
                JSON.parseObject(linkStatus().get(0)));
        // An account that is no longer a guest gets no upgrade screens.
        SdkManager.getInstance().guestUpgrade(game);
        assertFalse(screenStarted());
    }

    @Test
    public void theEmailLinkReportsTheServersRefusalAndACancelToTheLinkCallback() throws Exception {
        List<String> heard = new ArrayList<>();
        // A login by email, so the account is not a guest.
        logIn(game, email());

        // Tag 1 runs the same bind screens as the guest upgrade.
        SdkManager.getInstance().accountLink(game, 1, link(heard));
        click(open(BIND + "GuestBindFirstConfirmModel"), text("gta_next"));
        click(open(BIND + "GuestBindAgreementModel"), text("gta_agree"));
        click(open(BIND + "GuestBindConfirmAgainModel"), text("gta_confirm"));
        until(AccountScreens::screenStarted);
        // The server refuses the link for a non-guest account, and the check-fail screen shows its
        // message.
        SdkActivity checkFail = open(BIND + "GuestBindCheckFailModel");
        assertTrue(LoginScreens.find(checkFail.getWindow().getDecorView(), TextView.class, new ArrayList<>())
                .stream().anyMatch(view -> view.getText().toString().equals("Only a guest account is upgraded")));
        // The link callback waits until the check-fail screen is closed.
        assertTrue(heard.isEmpty());
        close(checkFail);
        assertEquals(List.of("103 Only a guest account is upgraded"), heard);

        heard.clear();
        logInGuest(game);
        SdkManager.getInstance().accountLink(game, 1, link(heard));
        SdkActivity first = open(BIND + "GuestBindFirstConfirmModel");
        // Cancelling on the first screen finishes it, opens nothing more and reports -1 at once.
        click(first, text("gta_cancel"));
        assertTrue(first.isFinishing());
        assertFalse(screenStarted());
        assertEquals(List.of("-1 account link cancelled"), heard);
    }

    @Test
    public void accountLinkSignsInWithTheServiceOnTheGamesActivityAndLinksItsUserOrSwitchesToItsAccount() throws Exception {
        Account guest = logInGuest(game);
        List<String> heard = new ArrayList<>();
        String ann = "ann" + System.nanoTime();

        // Tag 0 signs in with the service on the game activity and links that user to the current
        // guest, whose uuid the answer carries.
        SdkManager.getInstance().accountLink(game, 0, link(heard));
        signIn(game, ann);
        until(() -> heard.size() == 1);
        assertEquals("linked " + AuthInfo.TYPE_GOOGLE + " " + guest.getUuid(), heard.get(0));
        assertEquals(Boolean.TRUE, JSON.parseObject(linkStatus().get(0)).getBoolean("google"));

        // With the extra flag true, signing in with a fresh user leaves the SDK on a different
        // account than the guest, and that account's uuid and session are reported and stored.
        SdkManager.getInstance().accountLink(game, 2, link(heard), true);
        signIn(game, "bob" + System.nanoTime());
        until(() -> heard.size() == 2);
        Account switched = SdkConfig.getInstance().getAccount();
        assertEquals("linked " + AuthInfo.TYPE_FACEBOOK + " " + switched.getUuid(), heard.get(1));
        assertFalse(guest.getUuid().equals(switched.getUuid()));
        assertEquals(switched.getSessionId(), PreferenceTools.getString(context(), "sessionId"));

        SdkManager.getInstance().accountLink(game, 0, link(heard));
        // ann is already linked to the guest account, so linking ann to the current account is
        // refused with 105.
        signIn(game, ann);
        until(() -> heard.size() == 3);
        assertEquals("105 This google account is linked to another account", heard.get(2));
        // Tag 3 fails at once, with no sign-in and no screen.
        SdkManager.getInstance().accountLink(game, 3, link(heard));
        assertEquals("-1 account tag 3 cannot be linked", heard.get(3));
        assertFalse(screenStarted());
    }

    @Test
    public void queryLinkStatusAnswersWhatIsLinkedToTheSessionsAccount() throws Exception {
        logInGuest(game);
        assertEquals(JSON.parseObject("{\"google\":false,\"email\":false,\"facebook\":false,\"apple\":false}"),
                JSON.parseObject(linkStatus().get(0)));

        // A wrong stored sessionKey makes the server treat the session as expired, answering 100.
        PreferenceTools.saveString(context(), "sessionKey", "not-the-key");
        assertEquals(List.of("100 The session has expired, please log in again"), linkStatus());
    }

    @Test
    public void isBindEmailAndBindEmailBindTheAccountsOwnEmail() throws Exception {
        List<String> heard = new ArrayList<>();
        SdkManager sdk = SdkManager.getInstance();
        logInGuest(game);
        // A guest has no email address, so bindEmail fails and reports a null email.
        sdk.bindEmail(context(), (isSuccess, email, msg) -> heard.add(isSuccess + " " + email + " " + msg));
        until(() -> heard.size() == 1);

        // logIn returns the account whose username is the address it logged in with.
        String address = logIn(game, email()).getUsername();
        sdk.isBindEmail(context(), (isBind, msg) -> heard.add(isBind + " " + msg));
        until(() -> heard.size() == 2);
        sdk.bindEmail(context(), (isSuccess, email, msg) -> heard.add(isSuccess + " " + email + " " + msg));
        until(() -> heard.size() == 3);
        sdk.isBindEmail(context(), (isBind, msg) -> heard.add(isBind + " " + msg));
        until(() -> heard.size() == 4);

        // Before bindEmail the account's own address counts as not bound; after it, both calls
        // report it bound.
        assertEquals(List.of(
                "false null The account has no email address",
                "false No email is bound",
                "true " + address + " Email bound",
                "true Email bound"), heard);
    }

    @Test
    public void queryGTaUserNameAnswersTheAccountsUserName() throws Exception {
        String email = email();
        logIn(game, email);
        // The user name answered is the email address used to log in.
        assertEquals(List.of(email), userName());
    }
}
