/*
 * Part of the stand-in server (see StandInServer): the platform server, on both of the
 * platform's domains (this server's root and "/second"). It issues order ids (kept in memory),
 * verifies login tokens (the login JSON in URL-safe Base64, which must name a user_id), checks
 * paid purchases against the orders it issued (purchases made outside the app, marked in
 * custom_data, need no order) and answers other-info requests with what they asked. Replies are
 * {"status": 1 for success, "msg": ..., "data": ...}.
 */
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PlatformRoutes {
    private static final AtomicLong ORDER_IDS = new AtomicLong(20000);
    /** The order ids issued, with the product each is for. */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();

    private PlatformRoutes() {
    }

    static void register() {
        for (String domain : new String[] {"", "/second"}) {
            StandInServer.on(domain + "/platform/order/create", PlatformRoutes::createOrder);
            StandInServer.on(domain + "/platform/login/verify", PlatformRoutes::verifyLogin);
            StandInServer.on(domain + "/platform/order/check", PlatformRoutes::checkOrder);
            StandInServer.on(domain + "/platform/other/info", PlatformRoutes::otherInfo);
        }
    }

    /** A new order for the account's product; refused without either. */
    private static String createOrder(Request request) throws Exception {
        for (String required : new String[] {"user_id", "product_id"}) {
            if (request.param(required).isEmpty()) {
                return reply(-2, required + " is required", null);
            }
        }
        String orderId = "P" + ORDER_IDS.incrementAndGet();
        ORDERS.put(orderId, request.param("product_id"));
        return reply(1, "success", new JSONObject().put("order_id", orderId)
                .put("sdk_order_id", "S" + orderId.substring(1)).put("product_id", request.param("product_id")));
    }

    /** The user of the login JSON in the token, with a new ticket; refused without a user_id. */
    private static String verifyLogin(Request request) throws Exception {
        JSONObject login;
        try {
            login = new JSONObject(new String(Base64.getUrlDecoder().decode(request.param("token")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return reply(-1, "login token can't be read", null);
        }
        if (login.optString("user_id").isEmpty()) {
            return reply(-1, "login token names no user_id", null);
        }
        return reply(1, "success", new JSONObject().put("user_id", login.getString("user_id"))
                .put("pay_type", request.param("pay_type")).put("ticket", UUID.randomUUID().toString()));
    }

    /**
     * A paid purchase: its receipt must be for the product, and its order one this server issued
     * for that product (or the purchase made outside the app).
     */
    private static String checkOrder(Request request) throws Exception {
        JSONObject receipt;
        try {
            receipt = new JSONObject(request.param("receipt"));
        } catch (Exception e) {
            return reply(-4, "receipt can't be read", null);
        }
        String productId = request.param("product_id");
        if (productId.isEmpty() || !productId.equals(receipt.optString("productId", productId))
                || receipt.optString("purchaseToken").isEmpty()) {
            return reply(-4, "receipt is not for " + productId, null);
        }
        boolean outsideApp = request.param("custom_data").contains("elvano_integration_product");
        if (!outsideApp && !productId.equals(ORDERS.get(request.param("order_id")))) {
            return reply(-3, "no order " + request.param("order_id") + " for " + productId, null);
        }
        return reply(1, "success", new JSONObject().put("order_id", request.param("order_id"))
                .put("transaction_id", request.param("transaction_id")));
    }

    /** What the request asked for by its type and fields; "" when it named no field. */
    private static String otherInfo(Request request) throws Exception {
        if (request.param("type").isEmpty()) {
            return reply(-1, "type is required", null);
        }
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!"type".equals(param.getKey())) {
                data.put(param.getKey(), param.getValue());
            }
        }
        return reply(1, "success", data.length() == 0 ? "" : data.put("type", request.param("type")));
    }

    private static String reply(int status, String msg, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("status", status).put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply.toString();
    }
}
