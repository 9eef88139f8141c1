/*
 * Tests the refund flow under Robolectric against StandInServer, whose RefundRoutes hold the
 * refunded orders of each account. setUp starts the server, opens a UnityPlayerActivity as the
 * game, and initialises RefundSdkManager with a Recorder that writes every callback into the game
 * list. A check calls refundOrder for an account. When orders exist, the SDK starts
 * RefundSdkActivity with a model extra, which the tests build and drive by clicking views found by
 * their text. The tests then read the game list and the server's received requests to see what the
 * SDK reported and what it sent.
 */
package com.elvano.sdk.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.Eventually;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.refund.base.RefundOrderDetailsInfo;
import com.elvano.sdk.refund.callback.RefundInitCallback;
import com.elvano.sdk.refund.callback.RefundOrderCallback;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.config.SdkConfig;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Request;
import standin.server.RefundRoutes;
import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RefundSdkTest {
    private static final String GOOGLE_ORDER_MODEL = "com.elvano.sdk.refund.module.GoogleRefundOrderModel";
    private static final String GUIDE_MODEL = "com.elvano.sdk.refund.module.GuideFillingOrderModel";

    /** What the SDK told the game, one line per callback. */
    private final List<String> game = Collections.synchronizedList(new ArrayList<>());
    /**
     * One Recorder serves as both the init callback and the order callback, so all events land in
     * one list in arrival order.
     */
    private final Recorder recorder = new Recorder();
    private Activity activity;

    /**
     * Each method formats its event as one line. onOther prints only the map's url entry, which
     * the customer service action fills with the search URL and the game id.
     */
    private class Recorder implements RefundInitCallback, RefundOrderCallback {
        @Override
        public void onSuccess(int code, String message) {
            game.add("init " + code + " " + message);
        }

        @Override
        public void onFinish(int code, String message) {
            game.add("finish " + code + " " + message);
        }

        @Override
        public void onFailed(int code, String message) {
            game.add("failed " + code + " " + message);
        }

        @Override
        public void googleOrder(RefundOrderDetailsInfo info) {
            game.add("googleOrder " + info.getOrderId() + " " + info.getProductId());
        }

        @Override
        public void onOther(String name, Map<String, Object> map) {
            game.add(name + " " + map.get("url"));
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Init replies asynchronously, so setUp waits for its first callback and then clears the
        // list; each test therefore starts with an empty record and an initialised SDK.
        RefundSdkManager.getInstance().init(activity, new RefundConfig("1001", "7"), recorder);
        await(1);
        game.clear();
    }

    @Test
    public void initLoadsTheRefundConfigAndReportsIt() throws Exception {
        // The language set through SdkManager is sent as lang in the refund config request, as the
        // ko check below shows.
        SdkManager.getInstance().setLanguageDir(activity, "ko");
        RefundSdkManager.getInstance().init(activity, new RefundConfig("1001", "7"), recorder);
        await(1);
        assertEquals("init 1 success", game.get(0));
        SdkConfig config = SdkConfig.getInstance();
        assertTrue(config.isRequestRefundOrder());
        assertTrue(config.isAllOpen());
        // The stand-in sends no hints, so the screens' own strings stand in.
        assertEquals(activity.getString(com.gtarcade.timeraiders.R.string.google_refund_marked_words), config.getChannelHint());
        assertEquals(activity.getString(com.gtarcade.timeraiders.R.string.guide_refund_filling_hint), config.getOtherChannelHint());
        List<Request> sent = StandInServer.received("/api_v1/refund/game");
        Request last = sent.get(sent.size() - 1);
        assertEquals("1001", last.param("game_id"));
        assertEquals("7", last.param("op_id"));
        assertEquals("ko", last.param("lang"));
        // Only the length of sign is checked: 32 characters.
        assertEquals(32, last.param("sign").length());

        game.clear();
        // An empty op id fails synchronously with code -1, so the list is read without awaiting.
        RefundSdkManager.getInstance().init(activity, new RefundConfig("1001", ""), recorder);
        assertEquals("failed -1 初始化失败,初始化需要的值为空", game.get(0));
    }

    @Test
    public void aCheckWithNoRefundedOrdersFinishes() throws Exception {
        RefundSdkManager.getInstance().refundOrder(activity, "account-clean", recorder);
        await(1);
        // An account with no refunded orders gets onFinish with code 0, and no screen is started.
        assertEquals("finish 0 检测是否有退款订单失败,服务端返回退款订单信息为空", game.get(0));
        assertNull(nextScreen());
        Request sent = last("/api_v1/refund/list");
        assertEquals("account-clean", sent.param("account"));
        assertEquals("1001", sent.param("game_id"));

        game.clear();
        // An empty account also finishes synchronously with code 0, but with a different message
        // and no await.
        RefundSdkManager.getInstance().refundOrder(activity, "", recorder);
        assertEquals("finish 0 检测是否有退款订单失败,登录信息获取出错!", game.get(0));
    }

    @Test
    public void aCheckWithRefundedOrdersListsThemOnTheScreen() throws Exception {
        // In these tests, orders added with 2 give a screen with a Close button, and orders added
        // with 1 give a forced screen without one.
        RefundRoutes.refund("account-list", "gems_100", "100 Gems", 2);
        RefundRoutes.refund("account-list", "gems_500", "500 Gems", 2);
        Activity screen = check("account-list", GOOGLE_ORDER_MODEL).get();
        assertNotNull(find(screen, "100 Gems"));
        assertNotNull(find(screen, "500 Gems"));
        assertNotNull(find(screen, SdkConfig.getInstance().getChannelHint()));
        // Showing the list sends no callback to the game.
        assertTrue(game.isEmpty());
    }

    @Test
    public void theOrderScreenPaysHandsOnCustomerServiceAndCloses() throws Exception {
        String orderId = RefundRoutes.refund("account-pay", "gems_100", "100 Gems", 2);
        ActivityController<RefundSdkActivity> screen = check("account-pay", GOOGLE_ORDER_MODEL);
        // Customer service reports through onOther and leaves the screen open.
        click(screen.get(), "Customer service");
        assertEquals("customerService http://127.0.0.1:18080/search?gid=1001", game.get(0));
        assertFalse(screen.get().isFinishing());

        // Pay again hands the order to the game through googleOrder and finishes the screen.
        // Destroying the screen afterwards adds no callback, so the list stays at two.
        click(screen.get(), "Pay again");
        assertEquals("googleOrder " + orderId + " gems_100", game.get(1));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(2, game.size());

        // Closing without paying ends the check.
        screen = check("account-pay", GOOGLE_ORDER_MODEL);
        click(screen.get(), "Close");
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Close finishes the screen, and destroying it reports finish with code 0 as the third
        // entry.
        assertEquals("finish 0 异常关闭了谷歌订单页", game.get(2));

        // A forced screen has no close button and keeps back.
        RefundRoutes.refund("account-forced", "gems_100", "100 Gems", 1);
        screen = check("account-forced", GOOGLE_ORDER_MODEL);
        assertNull(find(screen.get(), "Close"));
        // The forced screen ignores back, and destroying it reports a failure with code -1 instead
        // of a finish.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("failed -1 谷歌补单失败", game.get(3));
    }

    @Test
    public void theGuideScreenOpensAndClosesAsTheCodeSays() throws Exception {
        RefundRoutes.refundOnOtherChannel("account-other");
        ActivityController<RefundSdkActivity> guide = check("account-other", GUIDE_MODEL);
        assertNotNull(find(guide.get(), SdkConfig.getInstance().getOtherChannelHint()));
        click(guide.get(), "Customer service");
        assertEquals("customerService http://127.0.0.1:18080/search?gid=1001", game.get(0));
        click(guide.get(), "Close");
        guide.pause().stop().destroy();
        assertEquals("finish 0 异常关闭了引导补单页", game.get(1));

        // A forced order screen closed by the system hands over to a forced guide screen.
        RefundRoutes.refund("account-both", "gems_100", "100 Gems", 1);
        RefundRoutes.refundOnOtherChannel("account-both");
        // When the account also has an other-channel refund, destroying the forced order screen
        // reports nothing to the game, as the unchanged size shows, and starts the guide model
        // instead.
        check("account-both", GOOGLE_ORDER_MODEL).pause().stop().destroy();
        assertEquals(2, game.size());
        Intent next = nextScreen();
        assertEquals(GUIDE_MODEL, next.getStringExtra("model"));
        guide = Robolectric.buildActivity(RefundSdkActivity.class, next).setup();
        assertNull(find(guide.get(), "Close"));
        guide.get().onBackPressed();
        assertFalse(guide.get().isFinishing());
        guide.pause().stop().destroy();
        // The forced guide screen has no Close, ignores back, and reports the failure with code -1
        // when it is destroyed.
        assertEquals("failed -1 谷歌补单失败", game.get(2));
    }

    @Test
    public void aPaidOrderComesBackThroughPullRefundOrderAndLeavesTheList() throws Exception {
        String paid = RefundRoutes.refund("account-again", "gems_100", "100 Gems", 2);
        RefundRoutes.refund("account-again", "gems_500", "500 Gems", 2);
        ActivityController<RefundSdkActivity> screen = check("account-again", GOOGLE_ORDER_MODEL);
        click(screen.get(), "Pay again");
        screen.pause().stop().destroy();
        assertEquals("googleOrder " + paid + " gems_100", game.get(0));

        // Counting list requests before the pull shows that pullRefundOrder makes exactly one new
        // check.
        int checks = StandInServer.received("/api_v1/refund/list").size();
        // A code 1 reply that carries super_refund_new_oid for the paid order starts a fresh check
        // for the same account, and the new screen no longer lists that order.
        RefundSdkManager.getInstance().pullRefundOrder(activity,
                "{\"code\":1,\"data\":\"super_refund_new_oid=" + paid + "\",\"msg\":\"ok\"}");
        screen = Robolectric.buildActivity(RefundSdkActivity.class, awaitScreen(GOOGLE_ORDER_MODEL)).setup();
        assertEquals(checks + 1, StandInServer.received("/api_v1/refund/list").size());
        assertEquals("account-again", last("/api_v1/refund/list").param("account"));
        assertNull(find(screen.get(), "100 Gems"));
        assertNotNull(find(screen.get(), "500 Gems"));

        // A code 0 reply finishes with code 0 and appends the reply's msg to the message.
        RefundSdkManager.getInstance().pullRefundOrder(activity, "{\"code\":0,\"msg\":\"cancelled\"}");
        assertEquals("finish 0 谷歌补单失败:cancelled", game.get(1));
    }

    /** Checks the account's refunded orders and opens the screen the SDK starts, which must host the model. */
    private ActivityController<RefundSdkActivity> check(String account, String model) throws Exception {
        // refundOrder starts the screen from a network reply, so awaitScreen polls for the started
        // intent before the activity is built from it.
        RefundSdkManager.getInstance().refundOrder(activity, account, recorder);
        return Robolectric.buildActivity(RefundSdkActivity.class, awaitScreen(model)).setup();
    }

    /**
     * Polls until an activity start is seen. The array keeps the first intent found, so later
     * polls do not take another one. The model extra must match the expected model.
     */
    private Intent awaitScreen(String model) throws Exception {
        Intent[] intent = new Intent[1];
        Eventually.until(() -> intent[0] != null || (intent[0] = nextScreen()) != null);
        assertEquals(model, intent[0].getStringExtra("model"));
        return intent[0];
    }

    private Intent nextScreen() {
        // Idling the main looper first runs posted work, such as a start made from a network
        // reply. Each call then takes the next started intent, so the same intent is never
        // returned twice.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the replies come until the game heard that many callbacks. */
    private void await(int count) throws InterruptedException {
        Eventually.until(() -> game.size() >= count);
    }

    /**
     * Returns the newest request received on the path; it expects at least one to exist.
     */
    private static Request last(String path) {
        List<Request> sent = StandInServer.received(path);
        return sent.get(sent.size() - 1);
    }

    /**
     * Fails with the text as the message when no view holds it, so a missing button shows which
     * label was sought.
     */
    private static void click(Activity screen, String text) {
        View view = find(screen, text);
        assertNotNull(text, view);
        view.performClick();
    }

    /** The shown view whose text holds the given text. */
    private static View find(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first TextView, buttons included, whose text contains
     * the given text, or null if none does. Because it uses contains, part of a label is enough to
     * match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
