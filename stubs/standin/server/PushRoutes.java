/*
 * Part of the stand-in server (see StandInServer): the push server. It hands out report tokens
 * to a signed token request and takes signed reports (device token, read and closed
 * notifications), keeping them in memory.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushRoutes {
    /** The report tokens handed out, with the app id each is for. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** The reports taken, as their JSON bodies. */
    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private PushRoutes() {
    }

    /** The reports taken so far (signed with a token handed out), oldest first. */
    public static List<String> reports() {
        return REPORTS;
    }

    static void register() {
        StandInServer.on("/api/get-token/wepush", PushRoutes::token);
        StandInServer.on("/api/we-push/report", PushRoutes::report);
    }

    /** sign = md5("app_id=..&game_id=..&op_id=.."); code 508 for a wrong sign. */
    private static String token(Request request) throws Exception {
        String signed = "app_id=" + request.param("app_id") + "&game_id=" + request.param("game_id")
                + "&op_id=" + request.param("op_id");
        if (!md5(signed).equals(request.param("sign"))) {
            return "{\"code\":508,\"msg\":\"sign error\"}";
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, request.param("app_id"));
        long now = System.currentTimeMillis() / 1000;
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"" + token + "\",\"expired\":" + now
                + ",\"expired_at\":" + (now + 86400) + "}}";
    }

    /**
     * sign = md5("app_id=..&data=<body>&game_id=..&op_id=..&time=.." + report token); code 507
     * when no token handed out to the app signs it.
     */
    private static String report(Request request) throws Exception {
        String signed = "app_id=" + request.param("app_id") + "&data=" + request.body + "&game_id="
                + request.param("game_id") + "&op_id=" + request.param("op_id") + "&time=" + request.param("time");
        for (Map.Entry<String, String> token : TOKENS.entrySet()) {
            if (token.getValue().equals(request.param("app_id"))
                    && md5(signed + token.getKey()).equals(request.param("sign"))) {
                REPORTS.add(request.body);
                return "{\"code\":0,\"msg\":\"ok\"}";
            }
        }
        return "{\"code\":507,\"msg\":\"token invalid\"}";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
