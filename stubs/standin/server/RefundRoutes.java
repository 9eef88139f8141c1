/*
 * Part of the stand-in server (see StandInServer): stands in for the refund SDK's server, which
 * answers the SDK's init with the game's refund config and its check with the refunded orders of
 * an account. Refunds are recorded in memory by refund(...) and refundOnOtherChannel(...), as the
 * store's refund notices would record them.
 */
package standin.server;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RefundRoutes {
    private static final AtomicLong ORDER_IDS = new AtomicLong(1000);
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();

    /** The refunds of one account: level 1 forces the screen, 2 does not. */
    private static final class Account {
        int level = 2;
        boolean otherRefund;
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private RefundRoutes() {
    }

    static void register() {
        StandInServer.on("/api_v1/refund/game", request -> {
            if (request.param("game_id").isEmpty() || request.param("op_id").isEmpty()) {
                return "{\"code\":0,\"message\":\"game_id and op_id are required\"}";
            }
            return "{\"code\":1,\"message\":\"success\",\"game_id\":\"" + request.param("game_id")
                    + "\",\"data\":true,\"all_open\":true,\"client_message\":{\"refund1\":\"\",\"refund2\":\"\"}}";
        });
        StandInServer.on("/api_v1/refund/list", request -> {
            if (request.param("account").isEmpty()) {
                return "{\"code\":0,\"message\":\"account is required\"}";
            }
            Account account = ACCOUNTS.getOrDefault(request.param("account"), new Account());
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (account) {
                data.put("level", account.level);
                data.put("other_refund_status", account.otherRefund);
                data.put("refund_orders", new ArrayList<>(account.orders));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 1);
            reply.put("message", "success");
            reply.put("data", data);
            return JSON.toJSONString(reply);
        });
    }

    /** Records a refunded purchase of the account and returns its order id; level 1 forces the screen. */
    public static String refund(String account, String productId, String productName, int level) {
        Account record = ACCOUNTS.computeIfAbsent(account, name -> new Account());
        String orderId = "GPA." + ORDER_IDS.incrementAndGet();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", orderId);
        order.put("product_id", productId);
        order.put("product_name", productName);
        synchronized (record) {
            record.level = level;
            record.orders.add(order);
        }
        return orderId;
    }

    /** Records that the account had refunds on other payment channels. */
    public static void refundOnOtherChannel(String account) {
        Account record = ACCOUNTS.computeIfAbsent(account, name -> new Account());
        synchronized (record) {
            record.otherRefund = true;
        }
    }
}
