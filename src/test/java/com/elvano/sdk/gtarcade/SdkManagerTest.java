/*
 * Exercises SdkManager's public entry points under Robolectric, with StandInServer running and the
 * language reset to the device's after each test. The tests cover calls made before initialisation
 * and the failures they report, and DNS lookups answered over HTTP. They also cover language
 * switching, role data carried into page parameters, and game keys mapped into the input-mapping
 * library's InputMap. The version and privacy URL helpers are covered too. Tests that need a
 * loaded config call AccountSdk.init first, and they use until wherever a result arrives on
 * another thread.
 */
package com.elvano.sdk.gtarcade;

import static com.elvano.Eventually.until;
import static com.elvano.sdk.gtarcade.AccountSdk.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvano.sdk.gtarcade.callback.AccountLinkCallback;
import com.elvano.sdk.gtarcade.callback.AuthInfo;
import com.elvano.sdk.gtarcade.callback.LoginCallback;
import com.elvano.sdk.gtarcade.common.util.LanguageReader;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.util.UrlUtils;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.config.PayConfig;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.module.init.InitManager;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Request;
import standin.server.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void deviceLanguage() {
        // An empty language dir returns to the device language, so a language set by one test does
        // not leak into the next.
        SdkManager.getInstance().setLanguageDir(context(), "");
    }

    @Test
    public void callsBeforeInitGetTheFailureTheCodeGives() throws Exception {
        // Clearing the static sInitManager field by reflection makes InitManager report not
        // initialised even if an earlier test in the same run initialised it. Clearing the login
        // account removes any account left over from earlier tests.
        Field instance = InitManager.class.getDeclaredField("sInitManager");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkConfig.getInstance().setLoginAccount(null);
        SdkManager sdk = SdkManager.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> failures = new ArrayList<>();
        // Each callback is recorded as one line, so the final list shows which calls reported
        // failures and in what order.
        LoginCallback login = new LoginCallback() {
            @Override
            public void onSuccess(AuthInfo authInfo) {
                failures.add("login success");
            }

            @Override
            public void onSwitchSuccess(AuthInfo authInfo) {
                failures.add("switch success");
            }

            @Override
            public void onFailed(int code, String msg) {
                failures.add("login " + code + " " + msg);
            }
        };

        // login reports nothing to the callback before init and only shows the uninitialised
        // toast. The looper is idled so the toast is posted before it is read.
        sdk.login(activity, login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Tools.getString(context(), "gta_uninitialized"), ShadowToast.getTextOfLatestToast());
        // The calls with a null callback or no callback still must not start any activity, which
        // the next-started-activity check at the end covers.
        sdk.logout(activity, null);
        sdk.queryLinkStatus(activity, null);
        sdk.showLoginMenu(activity, login);
        sdk.guestUpgrade(activity);
        sdk.support(activity);
        sdk.accountLink(activity, 1, link("link", failures));
        sdk.accountLink(activity, 2, link("switch", failures), true);
        sdk.isBindEmail(activity, (isBind, msg) -> failures.add("bind check " + isBind + " " + msg));
        sdk.bindEmail(activity, (isSuccess, email, msg) -> failures.add("bind " + isSuccess + " " + email + " " + msg));
        sdk.webPay(activity, new PayConfig(), (code, msg) -> failures.add("pay " + code + " " + msg));
        // oauthLogin returns false before init, and its onFailed with code -2 is the last list
        // entry, after the link, bind and pay failures.
        assertFalse(sdk.oauthLogin(activity, login, 0, true));
        sdk.myCenter(activity, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(
                "link -1 account is null,bind failure",
                "switch -1 account is null,bind failure",
                "bind check false uninitialized or not login",
                "bind false null uninitialized or not login",
                "pay -1 支付失败，未初始化或者账号信息丢失",
                "login -2 登录失败，SDK为初始化"), failures);
        // The latest toast after all the calls is gta_data_exception, which replaces the earlier
        // uninitialised toast.
        assertEquals(Tools.getString(context(), "gta_data_exception"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(InitManager.getInstance().isInited());
    }

    /**
     * Prefixes each event with name, so the two accountLink calls can be told apart in the shared
     * list.
     */
    private static AccountLinkCallback link(String name, List<String> heard) {
        return new AccountLinkCallback() {
            @Override
            public void onSuccess(AuthInfo authInfo) {
                heard.add(name + " success");
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add(name + " " + code + " " + msg);
            }
        };
    }

    @Test
    public void getHttpDnsAnswersBothAddressesFromTheDnsServerTheSettingNames() throws Exception {
        AccountSdk.init("app-dns");
        String[] result = {null};

        // The answer is delivered as a JSON string from another thread, so until polls until the
        // callback has set it.
        SdkManager.getInstance().getHttpDNS("user.sdkvendor.example", answer -> result[0] = answer);

        until(() -> result[0] != null);
        JSONObject answer = JSON.parseObject(result[0]);
        assertEquals("user.sdkvendor.example", answer.getString("host"));
        assertEquals("[\"127.0.0.1\"]", answer.getJSONArray("ipv4").toJSONString());
        assertEquals("[\"::1\"]", answer.getJSONArray("ipv6").toJSONString());
        List<String> asked = new ArrayList<>();
        // Filtering by name keeps only this host's queries; the expected list shows one A lookup
        // followed by one AAAA lookup.
        for (Request request : StandInServer.received("/resolve")) {
            if (request.param("name").equals("user.sdkvendor.example")) {
                asked.add(request.param("type"));
            }
        }
        assertEquals(Arrays.asList("A", "AAAA"), asked);
    }

    @Test
    public void setLanguageDirSwitchesTheSdksTexts() {
        SdkManager sdk = SdkManager.getInstance();

        // After zh_cn is set, gta_login reads as the Chinese text, and UrlUtils reports zh_cn as
        // the language it sends.
        sdk.setLanguageDir(context(), "zh_cn");
        assertEquals("登录", Tools.getString(context(), "gta_login"));
        assertEquals("zh_cn", UrlUtils.getLanguage(context()));

        sdk.setLanguageDir(context(), "en");
        assertEquals("Log in", Tools.getString(context(), "gta_login"));

        // A language without texts of its own falls back to English; none set is the device's.
        sdk.setLanguageDir(context(), "ja");
        assertEquals("Log in", Tools.getString(context(), "gta_login"));
        // The reader still reports ja even though the texts fall back to English, and with the
        // empty setting it reports en.
        assertEquals("ja", LanguageReader.getInstance().getLanguage(context()));
        sdk.setLanguageDir(context(), "");
        assertEquals("en", LanguageReader.getInstance().getLanguage(context()));
    }

    @Test
    public void theRoleOfEnterGameAndLevelUpGoesWithTheSdksPages() {
        AccountSdk.init("app-role");
        SdkManager sdk = SdkManager.getInstance();

        // enterGame stores the role, and getParams writes it after the app's ids in a fixed order,
        // starting with the given separator; spaces in names become plus signs.
        sdk.enterGame("r-17", "Night Owl", 10, 2, "s-3", "Server Three");
        String params = UrlUtils.getParams(context(), "?", sdk.getConfig());
        assertTrue(params, params.startsWith("?app_id=app-role&game_id=1001&op_id=1&op_game_id=1001001"
                + "&role_id=r-17&role_name=Night+Owl&level=10&vip_level=2&server_id=s-3&server_name=Server+Three"));

        // levelUp replaces the stored level and vip level, so the next parameter string carries 11
        // and 3.
        sdk.levelUp("r-17", "Night Owl", 11, 3, "s-3", "Server Three");
        params = UrlUtils.getParams(context(), "&", sdk.getConfig());
        assertTrue(params, params.contains("&level=11&vip_level=3&"));
    }

    @Test
    public void registerInputTurnsTheGamesKeyMapIntoTheInputMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The LinkedHashMap keeps insertion order, yet the expected actions begin with key 6, so
        // the order of the actions comes from the SDK's mapping and not from this map. The null
        // value for key 2 produces no action.
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("1", "Forward");
        keys.put("2", null);
        keys.put("6", "Look");
        keys.put("7", "Leap");
        keys.put("11", "Menu");

        SdkManager.getInstance().registerInput(activity, keys);

        InputMap map = Input.getInputMappingClient(activity).requestInputMap();
        assertEquals(1, map.inputGroups.size());
        InputGroup group = map.inputGroups.get(0);
        assertEquals("Controls", group.groupLabel);
        List<String> actions = new ArrayList<>();
        for (InputAction action : group.inputActions) {
            // Each action is flattened to id, label, key codes and axes; key 6 maps to the Y axis
            // instead of to a key, and key 7 maps to two keys.
            actions.add(action.uniqueId + " " + action.actionLabel + " " + action.inputControls.keycodes + " " + action.inputControls.axes);
        }
        assertEquals(Arrays.asList(
                "6 Look [] [" + MotionEvent.AXIS_Y + "]",
                "1 Forward [" + KeyEvent.KEYCODE_W + "] []",
                "7 Leap [" + KeyEvent.KEYCODE_SHIFT_LEFT + ", " + KeyEvent.KEYCODE_SPACE + "] []",
                "11 Menu [" + KeyEvent.KEYCODE_ESCAPE + "] []"), actions);
        // Both mouse settings are on: sensitivity can be adjusted, and mouse movement is inverted.
        assertTrue(map.mouseSettings.allowMouseSensitivityAdjustment && map.mouseSettings.invertMouseMovement);
    }

    @Test
    public void configVersionAndTheBindPrivacyUrlInThePlayersLanguage() {
        SdkManager sdk = SdkManager.getInstance();
        GameConfig config = AccountSdk.gameConfig("app-helpers");
        // An empty completion lambda is enough here, and assertSame shows that init keeps the very
        // GameConfig object it was given.
        sdk.init(context(), config, () -> { });
        assertSame(config, sdk.getConfig());
        assertEquals("3.4.7", SdkManager.getVersion());
        assertEquals(347, SdkManager.getVersionCode());

        String url = "https://account.example/%s/privacy";
        // Each pair is an SDK language and the code expected in place of %s: ja gives jp, ko gives
        // kr, zh_cn gives zh and in gives id, while fr stays fr.
        String[][] languages = {{"ja", "jp"}, {"ko", "kr"}, {"zh_cn", "zh"}, {"in", "id"}, {"fr", "fr"}};
        for (String[] language : languages) {
            sdk.setLanguageDir(context(), language[0]);
            assertEquals("https://account.example/" + language[1] + "/privacy", sdk.getBindAccountPrivacyUrl(url, context()));
        }
        // A URL without %s comes back unchanged.
        assertEquals("https://account.example/privacy", sdk.getBindAccountPrivacyUrl("https://account.example/privacy", context()));
    }
}
