/*
 * Drives SdkManager and ForgotpswManager features that open SDK screens, dialogs or web pages,
 * against StandInServer, and checks both what the screens show and what reached the server. Tests
 * open each screen by its model name, type and click through resource text keys, then read toasts,
 * dialogs, callback outcomes or the request the server recorded last on a path. Web features are
 * checked through the intent that started WebActivity: the activity is built from that intent and
 * its WebView shadow gives the URL it loaded. Server state outlives each test, so addresses carry
 * System.nanoTime.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountScreens.logIn;
import static com.elvano.sdk.gtarcade.AccountScreens.open;
import static com.elvano.sdk.gtarcade.AccountScreens.started;
import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.find;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static com.elvano.sdk.gtarcade.LoginScreens.type;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvano.android.framework.CryptUtils;
import com.elvano.sdk.gtarcade.callback.EUSelectcallback;
import com.elvano.sdk.gtarcade.callback.UserAgreementCallback;
import com.elvano.sdk.gtarcade.common.util.PreferenceTools;
import com.elvano.sdk.gtarcade.common.util.UrlUtils;
import com.elvano.sdk.gtarcade.config.PayConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.account.forgotpsw.ForgotpswManager;
import com.elvano.sdk.gtarcade.module.account.pay.ComplianceCallback;
import com.elvano.sdk.gtarcade.module.web.WebModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.server.AccountRoutes;
import standin.server.Request;
import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * Package prefix of the password-reset screens' model classes.
     */
    private static final String FORGOT = "com.elvano.sdk.gtarcade.module.account.forgotpsw.";
    /**
     * Base the local server answers on; pages the SDK loads from it start with this.
     */
    private static final String SERVER = "http://127.0.0.1:18080";
    private Activity game;

    @Before
    public void initSdk() throws Exception {
        StandInServer.start();
        game = LoginScreens.initSdk("app-pages");
    }

    private static String email() {
        return "player" + System.nanoTime() + "@mail.example";
    }

    /** The text view that shows the text under the view, or null. */
    private static TextView shown(View view, String text) {
        // Only a TextView whose whole text equals text counts; a partial match is skipped.
        for (TextView shown : find(view, TextView.class, new ArrayList<>())) {
            if (shown.getText().toString().equals(text)) {
                return shown;
            }
        }
        return null;
    }

    private static Request last(String path) {
        List<Request> requests = StandInServer.received(path);
        // Fails with IndexOutOfBoundsException when nothing was received on the path.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void forgotPasswordMailsACodeChecksItAndTheResetScreenSetsTheNewPassword() throws Exception {
        String email = email();
        // The account has to exist on the server before it can be mailed a code.
        AccountRoutes.addAccount(email, "secret-1");

        ForgotpswManager.getInstance().forgotPassword(game, "", email);
        SdkActivity forgot = open(FORGOT + "ForgotpswModelNew");
        click(forgot, text("gta_forgot_send"));
        // First the server records the mailed code, then the countdown showing 59s proves the send
        // finished on screen.
        until(() -> AccountRoutes.mailedCode(email) != null);
        until(() -> shown(forgot.getWindow().getDecorView(), "59s") != null);
        String code = AccountRoutes.mailedCode(email);
        // A code that surely differs from the mailed one: 111111 if the mailed code is 000000,
        // else 000000.
        type(forgot, text("gta_bind_captcha"), code.equals("000000") ? "111111" : "000000");
        click(forgot, text("gta_next"));
        until(() -> "The code is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(forgot, text("gta_bind_captcha"), code);
        click(forgot, text("gta_next"));
        // The right code starts the next screen and finishes this one.
        until(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        assertTrue(forgot.isFinishing());

        SdkActivity reset = open(FORGOT + "ResetPasswordModel");
        type(reset, text("input_new_password"), "new-secret");
        type(reset, text("re_input_new_password"), "new-secret");
        click(reset, text("confirm_set_password"));
        until(() -> "The password was reset".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Request request = last("/sdk/v6/resetPwd");
        assertEquals(email, request.param("email"));
        assertEquals(code, request.param("code"));
        // The password reaches the server as the MD5 of its text, not the text itself.
        assertEquals(CryptUtils.getMD5("new-secret"), request.param("password"));
        assertTrue(reset.isFinishing());
        // After a reset the app starts the email login screen.
        assertEquals("com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew",
                started(SdkActivity.class, "com.elvano.sdk.gtarcade.module.login.GtarcadeLoginModelNew")
                        .getStringExtra(SdkActivity.MODEL_NAME));
    }

    @Test
    public void forgotPasswordShowsAnEmailLongerThanItsFieldCutToTheField() throws Exception {
        // The address is 62 characters; the screen shows its first 50, ending at the @.
        String email = "a.very.long.name.of.a.player.who.likes.long.names@mail.example";

        ForgotpswManager.getInstance().forgotPassword(game, "", email);

        SdkActivity forgot = open(FORGOT + "ForgotpswModelNew");
        assertTrue(shown(forgot.getWindow().getDecorView(), email.substring(0, 50)) != null);
    }

    @Test
    public void jaPayComplianceSendsTheConfirmedBirthDateAndBackFails() throws Exception {
        logIn(game, email());
        // The birth date saved earlier in the preferences file gta_ja_data, read by the birth-date
        // screen.
        PreferenceTools.createSaveInt(context(), "gta_ja_data", "gta_ja_saved_year", 2001);
        PreferenceTools.createSaveInt(context(), "gta_ja_data", "gta_ja_saved_month", 3);
        PreferenceTools.createSaveInt(context(), "gta_ja_data", "gta_ja_saved_day", 7);
        List<String> heard = new ArrayList<>();
        ComplianceCallback callback = new ComplianceCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                heard.add(code + " " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        };
        String url = "https://sdk.platform.example/sdk/v6/jaPayCompliance";

        SdkManager.getInstance().jaPayCompliance(game, callback, url);
        SdkActivity screen = open("com.elvano.sdk.gtarcade.module.account.pay.JaDateBirthModel");
        // The screen shows the saved date with a padded month and day between long dashes.
        assertTrue(shown(screen.getWindow().getDecorView(), "2001—03—07") != null);
        click(screen, text("gta_next"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's button is found by its text and clicked.
        shown(confirm.getWindow().getDecorView(), "設定する").performClick();
        until(() -> !heard.isEmpty());
        assertEquals(List.of("0 The birth date is set"), heard);
        // The server gets the date unpadded: year 2001, month 3, day 7 become 2001-3-7.
        assertEquals("2001-3-7", last("/sdk/v6/jaPayCompliance").param("birthday"));
        assertTrue(screen.isFinishing());

        heard.clear();
        SdkManager.getInstance().jaPayCompliance(game, callback, url);
        // The second call's screen is built from the intent the SDK started, so it can be taken
        // through back and destroy.
        ActivityController<SdkActivity> again = Robolectric.buildActivity(SdkActivity.class,
                started(SdkActivity.class, "com.elvano.sdk.gtarcade.module.account.pay.JaDateBirthModel")).setup();
        again.get().onBackPressed();
        again.pause().stop().destroy();
        // The failure is checked only after the screen is destroyed.
        assertEquals(List.of("-1 birth date not set"), heard);
    }

    /** The web page the app opened last, which must be of the URL and open type. */
    private static ActivityController<WebActivity> page(String url, int openType) {
        Intent intent = started(WebActivity.class, WebModel.class.getName());
        // A missing open type reads as 0, which no tested page uses.
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(openType, intent.getIntExtra("web_open_type", 0));
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    private static ShadowWebView webView(ActivityController<WebActivity> page) {
        // The first WebView found under the page's decor view.
        return shadowOf(find(page.get().getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0));
    }

    @Test
    public void webPayMyCenterAndSupportOpenTheirPagesWithTheGamesParameters() throws Exception {
        logIn(game, email());
        SdkManager sdk = SdkManager.getInstance();
        PayConfig pay = new PayConfig();
        pay.setOrderId("order-9");
        pay.setAmount("4.99");
        List<String> heard = new ArrayList<>();

        sdk.webPay(game, pay, (code, msg) -> heard.add(code + " " + msg));
        // The expected URL is rebuilt the way the SDK builds it: the configured pay base followed
        // by the pay parameters.
        String payUrl = SdkConfig.getInstance().getWebPayConfig().getValue()
                + UrlUtils.getPayParams(context(), "&", pay, sdk.getConfig());
        // Open types: 3 for pay here, 4 for the account center and 2 for support below.
        ActivityController<WebActivity> payPage = page(payUrl, 3);
        assertTrue(payUrl, payUrl.startsWith(SERVER + "/mpay/sdk/index?app_id=app-pages&"));
        assertTrue(payUrl, payUrl.contains("&order_id=order-9&"));
        assertEquals(payUrl, webView(payPage).getLastLoadedUrl());
        List<ImageView> bar = find(payPage.get().getWindow().getDecorView(), ImageView.class, new ArrayList<>());
        // The last ImageView on the page is clicked as its close button.
        bar.get(bar.size() - 1).performClick();
        assertTrue(payPage.get().isFinishing());
        // The pay callback waits for the page to be destroyed, not just finished.
        assertTrue(heard.isEmpty());
        payPage.pause().stop().destroy();
        assertEquals(List.of("0 web pay page closed"), heard);

        sdk.myCenter(game, () -> heard.add("logged out"));
        String centerUrl = "https://account.sdk.example/en/sdk?" + UrlUtils.getParams(context(), "&", sdk.getConfig());
        ActivityController<WebActivity> center = page(centerUrl, 4);
        // The center URL names another host, yet the page loads the same path and query from the
        // local server.
        assertEquals(SERVER + "/en/sdk?" + centerUrl.substring(centerUrl.indexOf('?') + 1), webView(center).getLastLoadedUrl());
        ((WebModel) webView(center).getJavascriptInterface("GtaSDK")).logout();
        until(() -> heard.size() == 2);
        assertEquals("logged out", heard.get(1));
        assertNull(SdkConfig.getInstance().getAccount());

        // A new login after the page's logout, before support is opened.
        logIn(game, email());
        sdk.support(game);
        String supportUrl = SdkConfig.getInstance().getSupportConfig().getValue()
                + UrlUtils.getParams(context(), "&", sdk.getConfig());
        assertEquals(supportUrl, webView(page(supportUrl, 2)).getLastLoadedUrl());
    }

    @Test
    public void euComplianceOpensTheRegionScreenOnlyWhenTheGameShowsIt() {
        List<String> heard = new ArrayList<>();
        EUSelectcallback callback = new EUSelectcallback() {
            @Override
            public void onSuccess(int code, String msg) {
                heard.add(code + " " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        };
        SdkManager.getInstance().euCompliance(game, callback);
        // Unless the game's config asks to show it, the call answers 230 at once and opens no
        // screen.
        assertEquals(List.of("230 该应用设置开启欧盟协议"), heard);
        assertFalse(AccountScreens.screenStarted());

        SdkManager.getInstance().getConfig().setShowEUCompliance(true);
        SdkManager.getInstance().euCompliance(game, callback);
        // With the config set, the region screen opens and no further callback is heard yet.
        open("com.elvano.sdk.gtarcade.module.login.EuSelectRegionModel");
        assertEquals(1, heard.size());
    }

    @Test
    public void userAgreementInGameCalledModeReportsThePlayersChoice() {
        List<String> heard = new ArrayList<>();
        UserAgreementCallback callback = new UserAgreementCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                heard.add(code + " " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(code + " " + msg);
            }
        };
        String agreement = "com.elvano.sdk.gtarcade.module.login.UserAgreementModel";

        SdkManager.getInstance().userAgreement(game, "GDPR", callback);
        SdkActivity screen = open(agreement);
        // In this mode the screen gets show_back set to true.
        assertTrue(screen.getIntent().getBooleanExtra("show_back", false));
        click(screen, text("gta_agree"));
        SdkManager.getInstance().userAgreement(game, "GDPR", callback);
        click(open(agreement), text("gta_refuse"));

        // Agree answers 0 and refuse answers 231, and no screen is left open after either.
        assertEquals(List.of("0 同意用户协议", "231 不同意用户协议"), heard);
        assertFalse(AccountScreens.screenStarted());
    }
}
