/*
 * Part of the stand-in server (see StandInServer): the device-collect server (token, device report,
 * device id), the analysis server (events, host lookups) and the ad-log server of the BCore
 * modules. Tokens, device ids and report ids are made here and kept in memory; requests are checked
 * against the collect server's signature, computed here.
 */
package standin.server;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class BCoreRoutes {
    private static final long TOKEN_SECONDS = 3600;
    /** Token → the second it expires. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** Client id → its device id. */
    private static final Map<String, String> DEVICES = new ConcurrentHashMap<>();

    private BCoreRoutes() {
    }

    static void register() {
        StandInServer.on("/collect/api/get-token/report_device_info", BCoreRoutes::token);
        StandInServer.on("/collect/api/report/report_device_info", BCoreRoutes::report);
        StandInServer.on("/collect/api/get-device-id/report_device_info", BCoreRoutes::deviceId);
        StandInServer.on("/analysis/event", BCoreRoutes::event);
        StandInServer.on("/analysis/custom", BCoreRoutes::event);
        StandInServer.on("/analysis/funnel", BCoreRoutes::event);
        StandInServer.on("/analysis/httpdns", BCoreRoutes::httpDns);
        StandInServer.on("/adlog", request -> "{\"code\":1,\"msg\":\"ok\"}");
    }

    /** A token for an app, game and op, signed over the three. */
    private static String token(Request request) throws Exception {
        Map<String, String> signed = new HashMap<>(request.params);
        String sign = signed.remove("sign");
        if (!sign(signed, "").equals(sign)) {
            return "{\"code\":1,\"msg\":\"sign error\"}";
        }
        String token = UUID.randomUUID().toString();
        long expired = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        TOKENS.put(token, expired);
        return new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("token", token).put("expired", expired)).toString();
    }

    /** A device report: a new device is asked to get its device id. */
    private static String report(Request request) throws Exception {
        if (!signedWithToken(request)) {
            return "{\"code\":507,\"msg\":\"token invalid or expired\"}";
        }
        String clientId = new JSONObject(request.body).optString("client_id");
        boolean known = DEVICES.containsKey(clientId);
        return new JSONObject().put("code", 0).put("get_new_device_id", known ? "0" : "1")
                .put("report_id", known ? DEVICES.get(clientId) : "").toString();
    }

    /** The device id of a client, made on its first request. */
    private static String deviceId(Request request) throws Exception {
        if (!signedWithToken(request)) {
            return "{\"code\":507,\"msg\":\"token invalid or expired\"}";
        }
        String clientId = new JSONObject(request.body).optString("client_id");
        String deviceId = DEVICES.computeIfAbsent(clientId, id -> UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().put("code", 0).put("prinodor_id", deviceId).toString();
    }

    /** True when the query and the body are signed with a token that is still valid. */
    private static boolean signedWithToken(Request request) {
        Map<String, String> signed = new HashMap<>(request.params);
        String sign = signed.remove("sign");
        signed.put("data", request.body);
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, Long> token : TOKENS.entrySet()) {
            if (token.getValue() > now && sign(signed, token.getKey()).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    /** The MD5 of the parameters as key=value joined by '&' in key order, followed by the key. */
    private static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return AccountRoutes.md5(text + key);
    }

    private static String event(Request request) throws Exception {
        JSONObject event = new JSONObject(request.param("data"));
        return new JSONObject().put("code", 1).put("msg", "ok").put("event_id", event.optString("event_id")).toString();
    }

    /** The host's IPv4 and IPv6 addresses; an unknown host is a 404. */
    private static String httpDns(Request request) throws Exception {
        String host = request.param("host");
        JSONArray ipv4 = new JSONArray();
        JSONArray ipv6 = new JSONArray();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                (address.getAddress().length == 4 ? ipv4 : ipv6).put(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            request.status = 404;
            return "{\"code\":404,\"msg\":\"unknown host\"}";
        }
        return new JSONObject().put("host", host).put("ipv4", ipv4).put("ipv6", ipv6).toString();
    }
}
