package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.find;
import static com.elvano.sdk.gtarcade.LoginScreens.initSdk;
import static com.elvano.sdk.gtarcade.LoginScreens.open;
import static com.elvano.sdk.gtarcade.LoginScreens.pick;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static com.elvano.sdk.gtarcade.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.SDCardUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.EuSelectLayout;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.login.view.SecondaryAccountSelectLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Puts back the server settings that single tests change: no country, no activation codes,
     * agreement version "1" and no bulletin. Without this, one test's setting would carry into the
     * tests that follow.
     */
    @After
    public void serverAsBefore() {
        AccountRoutes.setCountry("", "");
        AccountRoutes.setActivationCodes(false);
        AccountRoutes.setAgreementVersion("1");
        AccountRoutes.setBulletin(null);
    }

    /**
     * Logs in as a guest through oauthLogin and returns the uuid the callback received.
     * Heard.await fails unless exactly one call arrived, and that call must be a success of
     * account type 0.
     */
    private static String guestLogin(Activity game, LoginScreens.Heard heard) throws InterruptedException {
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        assertEquals("success 0", heard.await());
        return heard.auth.getUuid();
    }

    /**
     * Logs in by email on the GtarcadeLoginModelNew form, whose fields are found by their
     * localized hints. The account must already exist on the server, and the success it reports
     * carries account type 1.
     */
    private static String accountLogin(Activity game, LoginScreens.Heard heard, String email, String password)
            throws InterruptedException {
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GTARCADE, false);
        SdkActivity form = open("GtarcadeLoginModelNew");
        type(form, text("gta_input_email"), email);
        type(form, text("gta_input_password"), password);
        click(form, text("gta_login"));
        assertEquals("success 1", heard.await());
        return heard.auth.getUuid();
    }

    @Test
    public void theHistoryScreenLogsInTheStoredAccountPickedAndAddsAnother() throws Exception {
        Activity game = initSdk("app-history");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        String guest = guestLogin(game, heard);
        String guestName = SdkConfig.getInstance().getAccount().getUsername();
        AccountRoutes.addAccount("ann@example.com", "secret-1");
        accountLogin(game, heard, "ann@example.com", "secret-1");
        // Clearing the preferences drops the saved session, so the next login shows the history
        // screen instead of logging the session in without a screen.
        PreferenceTools.clear(context());

        SdkManager.getInstance().login(game, heard);
        SdkActivity history = open("SecondaryLoginModel");
        // The selector shows the account logged in last (ann). Its last child opens a dialog with
        // a wheel, and pick sets that wheel to the guest's username and confirms.
        SecondaryAccountSelectLayout accounts = find(history.getWindow().getDecorView(),
                SecondaryAccountSelectLayout.class, new ArrayList<>()).get(0);
        assertEquals("ann@example.com", accounts.getText());
        accounts.getChildAt(accounts.getChildCount() - 1).performClick();
        pick(guestName);
        click(history, text("gta_login"));

        // The picked guest logs in again as type 0, with the same uuid in both the callback and
        // SdkConfig.
        assertEquals("success 0", heard.await());
        assertEquals(guest, heard.auth.getUuid());
        assertEquals(guest, SdkConfig.getInstance().getAccount().getUuid());

        // showLoginMenu also opens the history screen. add_new_account leads to the main login
        // screen, and the callback hears nothing.
        SdkManager.getInstance().showLoginMenu(game, heard);
        click(open("SecondaryLoginModel"), text("add_new_account"));
        open("LoginModelNew");
        assertTrue(heard.calls.isEmpty());
    }

    @Test
    public void backFromTheLoginOfAnAccountPickedOnTheHistoryScreenKeepsThatAccount() throws Exception {
        Activity game = initSdk("app-history-back");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        guestLogin(game, heard);
        // The email is saved to the stored account list only, with no account on the server and no
        // session, so logging it in from the history screen needs the email form.
        SDCardUtils.saveGtaAccount(context(), "bob@example.com");
        PreferenceTools.clear(context());
        SdkManager.getInstance().login(game, heard);
        SdkActivity history = open("SecondaryLoginModel");
        SecondaryAccountSelectLayout accounts = find(history.getWindow().getDecorView(),
                SecondaryAccountSelectLayout.class, new ArrayList<>()).get(0);
        accounts.getChildAt(accounts.getChildCount() - 1).performClick();
        pick("bob@example.com");
        click(history, text("gta_login"));
        open("GtarcadeLoginModelNew").onBackPressed();

        // The guest's stored session is not the picked account's.
        click(open("SecondaryLoginModel"), text("gta_login"));

        // Logging in again from the history screen still leads to bob's form, so the pick survived
        // the back press and the callback heard nothing.
        open("GtarcadeLoginModelNew");
        assertTrue(heard.calls.isEmpty());
    }

    @Test
    public void aChangedAgreementIsAskedFirstRefusingCancelsAndAgreeingGoesOn() throws Exception {
        // The server's version "2" against the stored "1" is what makes the login show the
        // agreement before anything else.
        AccountRoutes.setAgreementVersion("2");
        Activity game = initSdk("app-agreement");
        // The player agreed to an earlier version than the server's.
        PreferenceTools.createSaveString(context(), "gta_agreement_data", "gta_agreement_version_code", "1");
        LoginScreens.Heard heard = new LoginScreens.Heard();

        SdkManager.getInstance().login(game, heard);
        click(open("UserAgreementModel"), text("gta_refuse"));
        assertEquals("231 用户协议页,点击不同意,取消登录", heard.await());

        // Agreeing stores the server's version, so the third login goes straight to the login
        // screen without the agreement.
        SdkManager.getInstance().login(game, heard);
        click(open("UserAgreementModel"), text("gta_agree"));
        open("LoginModelNew");
        assertEquals("2", PreferenceTools.getSaveString(context(), "gta_agreement_data", "gta_agreement_version_code"));

        SdkManager.getInstance().login(game, heard);
        open("LoginModelNew");
        assertTrue(heard.calls.isEmpty());
    }

    @Test
    public void anEuPlayerUnderTheAgeLimitGetsTheRefusalScreens() throws Exception {
        // With the server reporting an EU country and the config turning on EU compliance, the
        // login starts with the region picker.
        AccountRoutes.setCountry("FR", "EU");
        GameConfig config = AccountSdk.gameConfig("app-eu");
        config.setShowEUCompliance(true);
        Activity game = initSdk(config);
        LoginScreens.Heard heard = new LoginScreens.Heard();

        SdkManager.getInstance().login(game, heard);
        SdkActivity region = open("EuSelectRegionModel");
        EuSelectLayout country = find(region.getWindow().getDecorView(), EuSelectLayout.class, new ArrayList<>()).get(0);
        // Child 1 of the country selector opens the wheel dialog that pick uses.
        country.getChildAt(1).performClick();
        pick("France");
        assertEquals("France", country.getText());
        click(region, text("gta_next"));
        SdkActivity birth = open("EuDateBirthModel");
        // The third image view opens the date dialog, and pick(null) confirms it without moving
        // the wheel. The refusal screens that follow show that this default date counts as under
        // the age limit.
        find(birth.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).get(2).performClick();
        pick(null);
        click(birth, text("gta_next"));

        click(open("EuCannotServiceModel"), text("gta_next"));
        click(open("EuWhetherPermissionModel"), text("gta_no"));
        click(open("EuRefuseHintModel"), text("gta_exit"));
        // Declining the permission and exiting ends the login with code 230, and the picked
        // country is saved in the EU preferences.
        assertEquals("230 欧盟用户合规-拒绝提示页,取消登录", heard.await());
        assertTrue(PreferenceTools.getSaveString(context(), "gta_eu_data", "gta_eu_saved_countay_mode").contains("France"));

        // The game asks for the EU consent itself: a country outside the EU goes to the agreement.
        List<String> consent = new ArrayList<>();
        // Reports to its own callback, not to the login's Heard. Japan leads from the region
        // screen to the EU agreement, agreeing reports code 0, and the login callback stays
        // silent.
        SdkManager.getInstance().euCompliance(game, new EUSelectcallback() {
            @Override
            public void onSuccess(int code, String msg) {
                consent.add(code + " " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                consent.add(code + " " + msg);
            }
        });
        region = open("EuSelectRegionModel");
        find(region.getWindow().getDecorView(), EuSelectLayout.class, new ArrayList<>()).get(0).getChildAt(1).performClick();
        pick("Japan");
        click(region, text("gta_next"));
        click(open("EuUserAgreementModel"), text("gta_agree"));
        assertEquals(List.of("0 同意欧盟用户协议"), consent);
        assertTrue(heard.calls.isEmpty());
    }

    @Test
    public void aDeletedAccountsLoginOffersItsDetailsAndTheRestoreLogsItIn() throws Exception {
        Activity game = initSdk("app-deleted");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        String guest = guestLogin(game, heard);
        // Deleting the player on the server sets its end time, and the deletion screen shows that
        // time formatted into account_delete_desc.
        AccountRoutes.deleteAccount(guest);
        String endTime = AccountRoutes.player(guest).endTime;

        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        SdkActivity deleted = open("AccountDeleteModel");
        // click fails when no view shows the exact text, so this checks the end time too. After
        // the details link, two details screens are opened in turn, and the first is left with
        // back.
        click(deleted, String.format(text("account_delete_desc"), endTime));
        click(deleted, text("account_delete_details"));
        open("AccountDeleteDetailsModel").onBackPressed();
        SdkActivity details = open("AccountDeleteDetailsModel");
        WebView page = find(details.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        assertEquals("http://127.0.0.1:18080/en/account_delete", shadowOf(page).getLastLoadedUrl());
        // Closing the details from the title bar brings the deletion screen back, and restore
        // finishes the guest login that was started.
        LoginScreens.close(details);
        click(open("AccountDeleteModel"), text("account_restore"));

        assertEquals("success 0", heard.await());
        assertEquals(guest, heard.auth.getUuid());
        // Restoring uses up the restore token the server kept for the player.
        assertNull(AccountRoutes.player(guest).restoreToken);

        // Another account's deletion restores that account.
        String ann = AccountRoutes.addAccount("ann@example.com", "secret-1");
        AccountRoutes.deleteAccount(ann);
        // The email login stops at the same deletion screen, and restore completes it as type 1
        // for ann's uuid.
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GTARCADE, false);
        SdkActivity form = open("GtarcadeLoginModelNew");
        type(form, text("gta_input_email"), "ann@example.com");
        type(form, text("gta_input_password"), "secret-1");
        click(form, text("gta_login"));
        click(open("AccountDeleteModel"), text("account_restore"));
        assertEquals("success 1", heard.await());
        assertEquals(ann, heard.auth.getUuid());
    }

    @Test
    public void aLoginThatNeedsAnActivationCodeFinishesWithAValidOne() throws Exception {
        // With the server requiring activation codes, the guest login stops at the code screen.
        AccountRoutes.setActivationCodes(true);
        Activity game = initSdk("app-activation");
        LoginScreens.Heard heard = new LoginScreens.Heard();

        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        SdkActivity screen = open("ActivationCodeModel");
        type(screen, text("activation_code_hint"), "NOT-A-CODE");
        click(screen, text("gta_confirm"));
        // A wrong code shows the error toast and leaves the login unfinished.
        until(() -> text("activation_code_error").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.calls.isEmpty());

        type(screen, text("activation_code_hint"), AccountRoutes.issueActivationCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, text("gta_confirm"));

        // The valid code logs the guest in, finishes the code screen and marks the player
        // activated on the server.
        assertEquals("success 0", heard.await());
        assertTrue(screen.isFinishing());
        assertTrue(AccountRoutes.player(heard.auth.getUuid()).activated);
    }

    @Test
    public void aGuestLoginWithoutAScreenAsksForStorageFirstAndKeepsTheGuestThere() throws Exception {
        Activity game = initSdk("app-storage");
        LoginScreens.Heard heard = new LoginScreens.Heard();

        // automaticLoginPage shows the storage tip first, and no guest is kept on external storage
        // yet.
        SdkManager.getInstance().automaticLoginPage(game, heard);
        SdkActivity tip = open("PerSDCardExtModel");
        assertNull(Tools.getSDGuestAccount(context()));
        click(tip, text("gta_allow"));
        // Allow starts PermissionActivity. The test grants the permission, runs that activity, and
        // hands its result code back to the tip as Android would.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        shadowOf(tip).receiveResult(request, shadowOf(permission).getResultCode(), null);

        // With storage granted, the guest login succeeds and finishes the tip. The guest is
        // written to external storage, and both the account and the session id are kept.
        assertEquals("success 0", heard.await());
        assertTrue(tip.isFinishing());
        assertEquals(heard.auth.getUuid(), Tools.getSDGuestAccount(context()).getUuid());
        assertFalse(SdkConfig.getInstance().getAccount() == null);
        assertNotNull(PreferenceTools.getString(context(), "sessionId"));
    }

    @Test
    public void aGuestLoginThroughTheStorageTipReachesTheGameOnce() throws Exception {
        Activity game = initSdk("app-storage-tip");
        // With the rationale flag set, the guest login from the login screen goes on to the
        // storage tip.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        LoginScreens.Heard heard = new LoginScreens.Heard();
        SdkManager.getInstance().login(game, heard);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<SdkActivity> login = Robolectric.buildActivity(SdkActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        click(login.get(), text("gta_guest_login"));
        // The login screen finishes before the tip opens. Running it through to destroy checks
        // that its teardown reports nothing to the game, since await fails if two calls arrive.
        until(() -> login.get().isFinishing());
        login.pause().stop().destroy();
        click(open("PerSDCardExtModel"), text("gta_not_now"));

        assertEquals("success 0", heard.await());
    }

    /**
     * A bulletin set on the server opens BulletinModel after an email login. The bulletin shows
     * its text in exactly one view, and confirm finishes it.
     */
    @Test
    public void aLoginWithABulletinShowsItsNoticeAfterward() throws Exception {
        AccountRoutes.setBulletin("Maintenance at noon");
        Activity game = initSdk("app-bulletin");
        AccountScreens.logIn(game, "bulletin@example.com");

        SdkActivity bulletin = open("BulletinModel");
        assertEquals(1, find(bulletin.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(view -> "Maintenance at noon".equals(view.getText().toString())).count());
        click(bulletin, text("gta_confirm"));
        assertTrue(bulletin.isFinishing());
    }
}
