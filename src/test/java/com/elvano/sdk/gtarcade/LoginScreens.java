package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.DbHelper;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.base.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.signin.SignInActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper for the login: the SDK initialised with its config loaded, the screens the app
 * opens, their views by text, and what the game's login callback heard.
 */
final class LoginScreens {
    static final String LOGIN = "com.elvano.sdk.gtarcade.module.login.";

    private LoginScreens() {
    }

    /** What the game's login callback heard: "success TYPE", "switch TYPE" or "CODE MESSAGE". */
    static final class Heard implements LoginCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();
        volatile AuthInfo auth;

        @Override
        public void onSuccess(AuthInfo authInfo) {
            auth = authInfo;
            calls.add("success " + authInfo.getAccountType());
        }

        @Override
        public void onSwitchSuccess(AuthInfo authInfo) {
            auth = authInfo;
            calls.add("switch " + authInfo.getAccountType());
        }

        @Override
        public void onFailed(int code, String msg) {
            calls.add(code + " " + msg);
        }

        /** Waits for the one call. */
        String await() throws InterruptedException {
            until(() -> !calls.isEmpty());
            assertEquals(calls.toString(), 1, calls.size());
            return calls.remove(0);
        }
    }

    /**
     * A new device (no accounts kept in the app's database, which stays open in the process, nor
     * on its storage) and the SDK with its config.
     */
    static Activity initSdk(String appId) throws Exception {
        return initSdk(AccountSdk.gameConfig(appId));
    }

    static Activity initSdk(GameConfig config) throws Exception {
        DbHelper.getInstance().getDbUtils(context()).deleteAll(Account.class);
        new File(Environment.getExternalStorageDirectory(), "gtarcade/accounts.json").delete();
        SdkConfig.getInstance().setLoginAccount(null);
        SdkConfig.getInstance().setEuCountry("{}");
        SdkManager.getInstance().init(context(), config, () -> { });
        until(() -> SdkConfig.getInstance().getGdprVersion() != null && SdkConfig.getInstance().getEuCountry().getService_time() > 0);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static String text(String key) {
        return Tools.getString(context(), key);
    }

    /** The next screen the app opens, which shows the login package's model; shown. */
    static SdkActivity open(String model) throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LOGIN + model, intent.getStringExtra(SdkActivity.MODEL_NAME));
        return Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Clicks what shows the text (the clickable view holding it). */
    static void click(Activity activity, String text) {
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (text.equals(view.getText().toString())) {
                View target = view;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no \"" + text + "\" on the screen");
    }

    /** Types into the field with the hint. */
    static void type(Activity activity, String hint, String text) {
        for (EditText field : find(activity.getWindow().getDecorView(), EditText.class, new ArrayList<>())) {
            if (field.getHint() != null && hint.equals(field.getHint().toString())) {
                field.setText(text);
                return;
            }
        }
        fail("no field \"" + hint + "\" on the screen");
    }

    /** The title bar's close. */
    static void close(Activity activity) {
        find(activity.getWindow().getDecorView(), com.elvano.sdk.gtarcade.common.view.TitleLayoutCommon.class,
                new ArrayList<>()).get(0).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the entry on the list or date wheel that shows (the latest dialog) and confirms. */
    static void pick(String entry) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        if (entry != null) {
            NumberPicker wheel = find(view, NumberPicker.class, new ArrayList<>()).get(0);
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        }
        for (Button button : find(view, Button.class, new ArrayList<>())) {
            if (button.getText().toString().equals(context().getString(android.R.string.ok))) {
                button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in as the name on the sign-in page the screen opened, and hands the page's result to the
     * screen as Android would (Naver's library hears its page itself).
     */
    static void signIn(SdkActivity screen, String name) {
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), page.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, page).setup().get();
        type(signIn, "Account name", name);
        click(signIn, "Sign in");
        ShadowActivity shadow = shadowOf(signIn);
        if (!"Naver".equals(page.getStringExtra("service"))) {
            shadowOf(screen).receiveResult(page, shadow.getResultCode(), shadow.getResultIntent());
        }
    }
}
