/*
 * Exercises BillingManager over the Play Billing classes in use and StandInServer's order-check
 * endpoint: product queries, a billing flow, reconnecting after destroy, and the handling of owned
 * purchases. Each test starts the server, inits MelleRel and the billing client on a Robolectric
 * activity, and waits for setup, so heard always begins with "setup". Owned purchases are planted
 * by own before queryPurchases runs. The outcome is read from heard (consumed tokens), from the
 * check requests StandInServer received for a transaction id, and from started activities. The
 * out-of-app case also drives the order screen's buttons.
 */
package com.mellerel.forgoogle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.elvano.Eventually;
import com.elvano.su.platform.utils.PluginTools;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.util.LanguageReader;
import com.mellerel.forgoogle.util.SignatureUtil;
import com.mellerel.forgoogle.view.activity.GoogleOOAPOrderActivity;
import com.mellerel.framework.data.GameData;
import com.mellerel.openapi.MelleRel;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.Request;
import standin.server.StandInServer;

/**
 * Google Play billing through BillingManager, with the Play Billing stand-in (which takes no
 * money) and the stand-in platform server's order check. Paid purchases are made here, by test.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
    /**
     * The platform endpoint BillingManager calls to check a purchase; checks filters its requests
     * by transaction_id.
     */
    private static final String CHECK = "/platform/order/check";
    /** What the billing listener heard: "setup", "updated <code> <purchases>", "consumed <code> <token>". */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Every MelleRel message as "action result", including init, read here to get a platform order
     * id.
     */
    private final List<String> platform = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        // A static flag, so it is set back to false before each test; the out-of-app test turns it
        // on itself.
        Constants.isOpenMainPage = false;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MelleRel.init(activity, (module, action, cipher) -> platform.add(action + " " + cipher));
        BillingManager.getInstance().initGoogleBillingClient(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void billingClientSetupFinishedCallback() {
                heard.add("setup");
            }

            @Override
            public void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchaseList) {
                heard.add("updated " + billingResult.getResponseCode() + " " + purchaseList);
            }

            @Override
            public void consumeFinishedCallback(BillingResult billingResult, String purchaseToken) {
                heard.add("consumed " + billingResult.getResponseCode() + " " + purchaseToken);
            }
        });
        // Setup is asynchronous; waiting for it here puts "setup" at heard's index 0, which
        // purchaseFlowForAQueriedProductEndsUnpaid reads as heard.get(1) for the next event.
        Eventually.until(() -> heard.contains("setup"));
    }

    @Test
    public void purchaseFlowForAQueriedProductEndsUnpaid() throws Exception {
        List<ProductDetails> details = new CopyOnWriteArrayList<>();
        BillingManager.getInstance().queryGoogleProductDetails(Arrays.asList(product("gem_1", BillingClient.ProductType.INAPP),
                product("vip_month", BillingClient.ProductType.SUBS)), (result, list) -> details.addAll(list));
        // Details come back in request order, which the next two asserts rely on.
        Eventually.until(() -> details.size() == 2);
        assertEquals("gem_1", details.get(0).getProductId());
        assertEquals(BillingClient.ProductType.SUBS, details.get(1).getProductType());

        // Starts the flow for the subscription with platform order "P1" and role "r1". It ends as
        // USER_CANCELED with a null purchase list, yet the manager still holds "P1" as the order
        // being paid.
        BillingManager.getInstance().launchBillingFlow(activity, details.get(1), "P1", "r1");
        Eventually.until(() -> heard.size() == 2);
        assertEquals("updated " + BillingClient.BillingResponseCode.USER_CANCELED + " null", heard.get(1));
        assertEquals("P1", BillingManager.getInstance().getPayMellerelOrderId());
    }

    @Test
    public void requestAfterDestroyReconnectsAndRuns() throws Exception {
        // After destroy, a query must reconnect the client by itself for details to arrive.
        BillingManager.getInstance().destroy();
        List<ProductDetails> details = new CopyOnWriteArrayList<>();
        BillingManager.getInstance().queryGoogleProductDetails(Arrays.asList(product("gem_1", BillingClient.ProductType.INAPP)),
                (result, list) -> details.addAll(list));
        Eventually.until(() -> details.size() == 1);
    }

    @Test
    public void restoredPurchaseIsCheckedThenConsumed() throws Exception {
        // A real platform order is made first so its order id is one the server knows, letting the
        // check pass.
        PluginTools.getOrderId("google", 1, 2, "gem_1", "Gems", "{}", new GameData("u1", "s1", "r1"), (relPid, sdkOrderId) -> { });
        Eventually.until(() -> platform.stream().anyMatch(message -> message.startsWith("getOrderId ")));
        String order = platform.stream().filter(message -> message.startsWith("getOrderId ")).findFirst().get();
        String orderId = new JSONObject(order.substring("getOrderId ".length())).getJSONObject("data").getString("order_id");
        own(BillingClient.ProductType.INAPP, purchase("gem_1", "token-paid", "GPA.1", orderId));

        BillingManager.getInstance().queryPurchases(false);
        // Response code 0 (OK) with this token shows the check passed and the purchase was
        // consumed.
        Eventually.until(() -> heard.contains("consumed 0 token-paid"));
        Request check = checks("GPA.1").get(0);
        // Besides the purchase's own fields, the check sends osdk_conf_id 1 and payment_sdk_id 30.
        assertEquals(orderId + " gem_1 inapp 1 30", check.param("order_id") + " " + check.param("product_id") + " "
                + check.param("product_type") + " " + check.param("osdk_conf_id") + " " + check.param("payment_sdk_id"));
    }

    @Test
    public void purchaseFailingTheCheckStaysQueued() throws Exception {
        // P404 is an order id the server has not issued, so the check fails.
        own(BillingClient.ProductType.INAPP, purchase("gem_1", "token-unknown", "GPA.2", "P404"));

        BillingManager.getInstance().queryPurchases(false);
        Eventually.until(() -> checks("GPA.2").size() == 1);
        // A second check only follows this message, so the failed purchase is still queued for
        // retry rather than dropped.
        PayHandler.getInstance().sendMessage();
        Eventually.until(() -> checks("GPA.2").size() == 2);
        // A failed purchase is never consumed.
        assertFalse(heard.stream().anyMatch(message -> message.contains("token-unknown")));
    }

    @Test
    public void outOfAppOrdersOpenAtTheMainPageAndConfirmedOnesAreSent() throws Exception {
        // No platform order id marks these as orders made outside the app.
        own(BillingClient.ProductType.INAPP, purchase("gem_ooap_1", "token-o1", "GPA.o1", null));
        own(BillingClient.ProductType.INAPP, purchase("gem_ooap_2", "token-o2", "GPA.o2", null));
        Application app = RuntimeEnvironment.getApplication();
        BillingManager.getInstance().queryPurchases(true);
        // Runs the main looper for one second in 100 ms steps, so that any delayed start of the
        // order screen would show.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // While isOpenMainPage is false the screen must not start.
        assertNull("not before the main page", shadowOf(app).getNextStartedActivity());

        Constants.isOpenMainPage = true;
        BillingManager.getInstance().queryPurchases(true);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first one seen is kept in
        // the array, and the short-circuit stops further calls. A one-slot array is used because
        // the lambda cannot assign a local.
        Eventually.until(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(GoogleOOAPOrderActivity.class.getName(), intent.getComponent().getClassName());
        GoogleOOAPOrderActivity screen = Robolectric.buildActivity(GoogleOOAPOrderActivity.class, intent).setup().get();
        List<Button> confirms = buttons(screen.getWindow().getDecorView(), "Confirm", new ArrayList<>());
        // One Confirm button per out-of-app purchase. buttons matches text exactly, so "Confirm
        // all" is not counted here.
        assertEquals(2, confirms.size());

        confirms.get(0).performClick();
        Eventually.until(() -> heard.contains("consumed 0 token-o1"));
        // A confirmed out-of-app purchase is checked with this custom_data flag in place of an
        // order id.
        assertEquals("{\"elvano_integration_product\":1}", checks("GPA.o1").get(0).param("custom_data"));
        // "Confirm all" sends the remaining purchase and then closes the screen.
        buttons(screen.getWindow().getDecorView(), "Confirm all", new ArrayList<>()).get(0).performClick();
        Eventually.until(() -> heard.contains("consumed 0 token-o2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signatureAndStringsAnswerFromTheAppsPackageAndAssets() {
        // no signature whitelist ships with the app, so the check has nothing to find changed
        assertFalse(SignatureUtil.isSignChanged(activity));
        // Strings are looked up by key from the app's assets.
        assertEquals("Confirm all", LanguageReader.getInstance().getString(activity, Constants.ALL_CONFIRM));
        // clear drops what was already read, so the next lookup reads the path set after it.
        LanguageReader.getInstance().clear();
        LanguageReader.getInstance().setPath("fr");
        assertEquals("Close", LanguageReader.getInstance().getString(activity, Constants.CLOSE));
        // An unknown key gives null, not an empty string.
        assertNull(LanguageReader.getInstance().getString(activity, "no_such_key"));
    }

    private static QueryProductDetailsParams.Product product(String productId, String type) {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build();
    }

    /**
     * The user now owns a purchase that this test made paid: the test puts it into the stand-in
     * store's owned purchases, which nothing in the app or the store can do.
     */
    @SuppressWarnings("unchecked")
    private static void own(String productType, Purchase purchase) throws Exception {
        // Reflection puts the purchase into the static OWNED map of the BillingClient class in
        // use, a list per product type that queryPurchases later returns.
        Field owned = BillingClient.class.getDeclaredField("OWNED");
        owned.setAccessible(true);
        ((Map<String, List<Purchase>>) owned.get(null))
                .computeIfAbsent(productType, type -> new CopyOnWriteArrayList<>()).add(purchase);
    }

    /** A paid purchase as Play's JSON describes it. */
    private static Purchase purchase(String productId, String token, String orderId, String platformOrderId) throws Exception {
        // Builds Play's purchase JSON: purchaseState 0 and acknowledged false make it an
        // unacknowledged purchase, and orderId becomes the check's transaction_id.
        JSONObject json = new JSONObject().put("orderId", orderId).put("packageName", "com.gtarcade.timeraiders")
                .put("productId", productId).put("purchaseTime", 1700000000000L).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false);
        // Left out when null, which is what turns the purchase into an out-of-app order.
        if (platformOrderId != null) {
            json.put("obfuscatedAccountId", platformOrderId);
        }
        // The signature only needs to differ per token.
        return new Purchase(json.toString(), "signature-" + token);
    }

    /**
     * The check requests sent for one Play order id, oldest first, so a count shows retries.
     */
    private static List<Request> checks(String transactionId) {
        List<Request> found = new ArrayList<>();
        for (Request request : StandInServer.received(CHECK)) {
            if (request.param("transaction_id").equals(transactionId)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Walks the view tree depth first, collecting every Button whose text equals text exactly; the
     * caller passes the list to fill.
     */
    private static List<Button> buttons(View view, String text, List<Button> found) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            found.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }
}
