/*
 * Part of the stand-in server (see StandInServer): the account SDK's servers, which can't be had.
 * The SDK's config, the player's country, and DNS-over-HTTPS lookups, which answer every name
 * with this machine, where all the stand-in servers are. The app's host setting
 * (assets/gtarcade_hosts.json) points the account hosts and the DNS addresses here.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class AccountRoutes {
    private static final String BASE = "http://127.0.0.1:" + StandInServer.PORT;
    private static volatile boolean away;

    private AccountRoutes() {
    }

    /**
     * While true the account server is down: it answers 503 to config and country requests.
     */
    public static void setAway(boolean isAway) {
        away = isAway;
    }

    static void register() {
        StandInServer.on("/sdk/v4/config", AccountRoutes::config);
        StandInServer.on("/sdk/v4/getCountry", AccountRoutes::country);
        StandInServer.on("/resolve", AccountRoutes::resolve);
    }

    private static JSONObject reply(Request request, int status, String desc) {
        if (away) {
            request.status = 503;
        }
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("desc", desc);
        return reply;
    }

    /**
     * The app's settings, its pages addressed with its app_id.
     */
    private static String config(Request request) {
        String appId = request.param("app_id");
        if (appId.isEmpty()) {
            return reply(request, 1, "app_id missing").toJSONString();
        }
        String[][] settings = {
            {"support_url", BASE + "/sdk/support?app_id=" + appId},
            {"web_pay_url", BASE + "/mpay/sdk/index?app_id=" + appId},
            {"bind_registered_account_privacy", BASE + "/%s/privacy"},
            {"gdpr_url_terms", BASE + "/agreement/terms?app_id=" + appId},
            {"gdpr_url_privacy", BASE + "/agreement/privacy?app_id=" + appId},
            {"gdpr_version", "1"},
            {"account_restore_url", BASE + "/%s/account_delete"},
            {"is_open_activation_code", "0"},
            {"guest_auto_upgrade_status", "1"},
            {"is_user_browser", "0"},
            {"is_sawa_login_model", "0"},
            {"is_jump_gta", "0"},
            {"is_open_device_id_login", "0"},
            {"is_open_guest_bind_device_id", "0"},
        };
        JSONArray data = new JSONArray();
        for (String[] setting : settings) {
            JSONObject entry = new JSONObject();
            entry.put("key", setting[0]);
            entry.put("value", setting[1]);
            data.add(entry);
        }
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", data);
        return reply.toJSONString();
    }

    /**
     * The caller's country by its address: none for this machine's, so no region either; and the
     * server's time in seconds.
     */
    private static String country(Request request) {
        if (request.param("app_id").isEmpty()) {
            return reply(request, 1, "app_id missing").toJSONString();
        }
        JSONObject country = new JSONObject();
        country.put("country", "");
        country.put("location", "");
        country.put("service_time", System.currentTimeMillis() / 1000);
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", country.toJSONString());
        return reply.toJSONString();
    }

    /**
     * A DNS-over-HTTPS answer (name, type A or AAAA): every name is this machine.
     */
    private static String resolve(Request request) {
        String name = request.param("name");
        int type = "AAAA".equals(request.param("type")) ? 28 : "A".equals(request.param("type")) ? 1 : 0;
        JSONObject question = new JSONObject();
        question.put("name", name + ".");
        question.put("type", type);
        JSONArray answers = new JSONArray();
        if (type != 0 && !name.isEmpty()) {
            JSONObject answer = new JSONObject();
            answer.put("name", name + ".");
            answer.put("type", type);
            answer.put("TTL", 300);
            answer.put("data", type == 1 ? "127.0.0.1" : "::1");
            answers.add(answer);
        }
        JSONArray questions = new JSONArray();
        questions.add(question);
        JSONObject reply = new JSONObject();
        reply.put("Status", name.isEmpty() ? 1 : 0);
        reply.put("Question", questions);
        reply.put("Answer", answers);
        return reply.toJSONString();
    }
}
