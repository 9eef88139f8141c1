package com.elvano.sdk.gtarcade;

import static com.elvano.sdk.gtarcade.LoginScreens.click;
import static com.elvano.sdk.gtarcade.LoginScreens.text;
import static com.elvano.sdk.gtarcade.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.AccountRoutes;
import standin.signin.SignInActivity;

/**
 * Test helper for the account's own jobs: a player logged in through the SDK's login, and the
 * screens the app opens by their model's full name.
 */
final class AccountScreens {
    private AccountScreens() {
    }

    /** Logs in as a guest through the SDK's one-tap guest login; the account. */
    static Account logInGuest(Activity game) throws Exception {
        LoginScreens.Heard heard = new LoginScreens.Heard();
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GUEST, true);
        assertEquals("success 0", heard.await());
        return SdkConfig.getInstance().getAccount();
    }

    /** Registers the email account on the server and logs in with it on the login screen. */
    static Account logIn(Activity game, String email) throws Exception {
        AccountRoutes.addAccount(email, "secret-1");
        LoginScreens.Heard heard = new LoginScreens.Heard();
        SdkManager.getInstance().oauthLogin(game, heard, AuthInfo.TYPE_GTARCADE, false);
        SdkActivity screen = LoginScreens.open("GtarcadeLoginModelNew");
        type(screen, text("gta_input_email"), email);
        type(screen, text("gta_input_password"), "secret-1");
        click(screen, text("gta_login"));
        assertEquals("success 1", heard.await());
        return SdkConfig.getInstance().getAccount();
    }

    /** The activity the app started last, of the class, with the model named. */
    static Intent started(Class<? extends Activity> type, String model) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(model, intent.getStringExtra(SdkActivity.MODEL_NAME));
        return intent;
    }

    /** Shows the screen the app opened last, which must be the SDK model of the name. */
    static SdkActivity open(String model) {
        return Robolectric.buildActivity(SdkActivity.class, started(SdkActivity.class, model)).setup().get();
    }

    /**
     * Signs in as the name on the service's sign-in page that the game's activity opened, and
     * hands the page's result to the SDK as the game's activity does.
     */
    static void signIn(Activity game, String name) {
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), page.intent.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, page.intent).setup().get();
        type(signIn, "Account name", name);
        click(signIn, "Sign in");
        ShadowActivity result = shadowOf(signIn);
        SdkManager.getInstance().onActivityResult(page.requestCode, result.getResultCode(), result.getResultIntent());
    }

    /** Whether the app opened a screen not shown yet. */
    static boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }
}
