/*
 * Part of the stand-in server (see StandInServer): the account SDK's servers, which can't be had.
 * The SDK's config, the player's country, and DNS-over-HTTPS lookups, which answer every name
 * with this machine, where all the stand-in servers are. The app's host setting
 * (assets/gtarcade_hosts.json) points the account hosts and the DNS addresses here.
 * The login: guests it registers, accounts, third-party sign-ins, sessions, the restore of an
 * account waiting for deletion, closed guests, activation codes and the bulletin, kept in one
 * store in memory that every account route reads. The account's own requests: what is linked to
 * it, its email, its user name and birth date, the codes mailed to an email and password resets.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountRoutes {
    private static final String BASE = "http://127.0.0.1:" + StandInServer.PORT;
    private static volatile boolean away;
    private static volatile boolean activationCodes;
    private static volatile String playerCountry = "";
    private static volatile String playerLocation = "";
    private static volatile String agreementVersion = "1";
    private static volatile String bulletin;

    private AccountRoutes() {
    }

    /**
     * While true the account server is down: it answers 503 to its requests (DNS lookups still
     * answer).
     */
    public static void setAway(boolean isAway) {
        away = isAway;
    }

    static void register() {
        StandInServer.on("/sdk/v4/config", AccountRoutes::config);
        StandInServer.on("/sdk/v4/getCountry", AccountRoutes::country);
        StandInServer.on("/resolve", AccountRoutes::resolve);
        // The login.
        StandInServer.on("/sdk/v6/tRegister", AccountRoutes::guestRegister);
        StandInServer.on("/sdk/v6/tLogin", AccountRoutes::guestLogin);
        StandInServer.on("/sdk/v7/login", AccountRoutes::login);
        StandInServer.on("/sdk/v6/verify", AccountRoutes::verify);
        StandInServer.on("/sdk/v6/otherAuth", AccountRoutes::otherAuth);
        StandInServer.on("/sdk/v6/accountRestore", AccountRoutes::accountRestore);
        StandInServer.on("/sdk/v6/checkActivation", AccountRoutes::checkActivation);
        StandInServer.on("/sdk/v6/useActivationCode", AccountRoutes::useActivationCode);
        // The account's own requests.
        StandInServer.on("/sdk/v6/linkStatus", AccountRoutes::linkStatus);
        StandInServer.on("/sdk/v6/accountLink", AccountRoutes::accountLink);
        StandInServer.on("/sdk/v6/checkBindEmail", AccountRoutes::checkBindEmail);
        StandInServer.on("/sdk/v6/bindEmail", AccountRoutes::bindEmail);
        StandInServer.on("/sdk/v6/userName", AccountRoutes::userName);
        StandInServer.on("/sdk/v6/jaPayCompliance", AccountRoutes::jaPayCompliance);
        StandInServer.on("/sdk/v6/sendEmailCode", AccountRoutes::sendEmailCode);
        StandInServer.on("/sdk/v6/checkEmailCode", AccountRoutes::checkEmailCode);
        StandInServer.on("/sdk/v6/resetPwd", AccountRoutes::resetPassword);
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
            {"gdpr_version", agreementVersion},
            {"account_restore_url", BASE + "/%s/account_delete"},
            {"is_open_activation_code", activationCodes ? "1" : "0"},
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
     * The caller's country by its address: none for this machine's, so no region either, unless
     * setCountry placed it; and the server's time in seconds.
     */
    private static String country(Request request) {
        if (request.param("app_id").isEmpty()) {
            return reply(request, 1, "app_id missing").toJSONString();
        }
        JSONObject country = new JSONObject();
        country.put("country", playerCountry);
        country.put("location", playerLocation);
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

    /**
     * Places the player (this machine) in the country and its region, e.g. ("FR", "EU"); ("", "")
     * is no country.
     */
    public static void setCountry(String country, String location) {
        playerCountry = country;
        playerLocation = location;
    }

    /** The user agreement's version in the config; a player who agreed to another is asked again. */
    public static void setAgreementVersion(String version) {
        agreementVersion = version;
    }

    /** The bulletin that the logins' sessions ask the SDK to show, or none for null. */
    public static void setBulletin(String notice) {
        bulletin = notice;
    }

    // ---- The login: accounts and sessions, one store for every account route. ----

    /** An account of the account server. */
    public static final class Player {
        public final String uuid;
        /** A guest's name as issued, or the account's email. */
        public volatile String username;
        /** As the app sends it: a guest's as issued, an account's as MD5. */
        public volatile String password;
        public volatile boolean guest;
        /** The third-party sign-ins that reach this account: service (open_name) to its user id. */
        public final Map<String, String> links = new ConcurrentHashMap<>();
        public volatile boolean activated;
        /** The email bound to the account, and its birth date (year-month-day), once set. */
        public volatile String email;
        public volatile String birthday;
        /** Set while the account waits for deletion, with the day it goes. */
        public volatile String restoreToken;
        public volatile String endTime;
        /** Set once the server closed the guest account: its logins answer 298. */
        public volatile boolean closed;

        Player(String uuid) {
            this.uuid = uuid;
        }
    }

    private static final class Session {
        final String id = hex();
        final String key = hex();
        final Player player;

        Session(Player player) {
            this.player = player;
        }
    }

    private static final AtomicLong UUIDS = new AtomicLong(100000000);
    private static final Map<String, Player> PLAYERS = new ConcurrentHashMap<>();
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<String> ACTIVATION_CODES = ConcurrentHashMap.newKeySet();

    /** Registers an account with the email and password (given plain); its uuid. */
    public static String addAccount(String email, String password) {
        Player player = newPlayer(email, md5(password), false);
        return player.uuid;
    }

    /** The account of the uuid, or null. */
    public static Player player(String uuid) {
        return uuid == null ? null : PLAYERS.get(uuid);
    }

    /** The account of the name, or null. */
    static Player playerByName(String username) {
        for (Player player : PLAYERS.values()) {
            if (player.username != null && player.username.equals(username)) {
                return player;
            }
        }
        return null;
    }

    /** The account of the session, or null. */
    static Player playerOfSession(String sessionId) {
        Session session = sessionId == null ? null : SESSIONS.get(sessionId);
        return session == null ? null : session.player;
    }

    static Player newPlayer(String username, String password, boolean guest) {
        Player player = new Player(String.valueOf(UUIDS.incrementAndGet()));
        player.username = username;
        player.password = password;
        player.guest = guest;
        PLAYERS.put(player.uuid, player);
        return player;
    }

    /** The account waits for deletion, fifteen days from now, until it is restored. */
    public static void deleteAccount(String uuid) {
        Player player = player(uuid);
        player.restoreToken = hex();
        player.endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + 15L * 24 * 3600 * 1000));
    }

    /** While true the config asks for activation, and an account plays once it used a code. */
    public static void setActivationCodes(boolean required) {
        activationCodes = required;
    }

    /** A new activation code, good for one account. */
    public static String issueActivationCode() {
        String code = hex().substring(0, 8).toUpperCase(Locale.ROOT);
        ACTIVATION_CODES.add(code);
        return code;
    }

    /** A new session of the account, as the login replies hold it. */
    static JSONObject session(Player player) {
        Session session = new Session(player);
        SESSIONS.put(session.id, session);
        return json(session);
    }

    /** The session with a new token for the game. */
    private static JSONObject json(Session session) {
        Player player = session.player;
        JSONObject json = new JSONObject();
        json.put("sessionId", session.id);
        json.put("sessionKey", session.key);
        json.put("token", hex());
        json.put("uuid", player.uuid);
        json.put("loginTs", String.valueOf(System.currentTimeMillis() / 1000));
        json.put("userName", player.username);
        json.put("childrenAccount", "");
        json.put("sequence", 0);
        JSONObject action = new JSONObject();
        action.put("upgrade", player.guest ? 1 : 0);
        action.put("bulletin", bulletin == null ? 0 : 1);
        action.put("notice", bulletin);
        json.put("action", action);
        return json;
    }

    /** The login reply for the account: its new session, or that it waits for deletion. */
    private static String loggedIn(Request request, Player player) {
        if (player.restoreToken != null) {
            JSONObject session = new JSONObject();
            session.put("restoreToken", player.restoreToken);
            session.put("endTime", player.endTime);
            JSONObject reply = reply(request, 297, "The account is waiting for deletion");
            reply.put("session", session);
            return reply.toJSONString();
        }
        JSONObject reply = reply(request, 0, "success");
        reply.put("session", session(player));
        return reply.toJSONString();
    }

    /** A new guest: a name and a password the app keeps. */
    private static String guestRegister(Request request) {
        Player player = newPlayer("guest_" + hex().substring(0, 10), hex(), true);
        JSONObject guest = new JSONObject();
        guest.put("username", player.username);
        guest.put("password", player.password);
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", guest);
        return reply.toJSONString();
    }

    /** A guest's login: 201 for a guest the server does not know, 203 for a wrong password. */
    private static String guestLogin(Request request) {
        Player player = playerByName(request.param("username"));
        if (player == null) {
            return reply(request, 201, "The guest account does not exist").toJSONString();
        }
        if (!player.password.equals(request.param("password"))) {
            return reply(request, 203, "The guest password is wrong").toJSONString();
        }
        if (player.closed) {
            return reply(request, 298, "The guest account is closed").toJSONString();
        }
        return loggedIn(request, player);
    }

    /** An account's login with email and the password's MD5. */
    private static String login(Request request) {
        Player player = playerByName(request.param("username"));
        if (player == null || player.guest || !player.password.equals(request.param("password"))) {
            return reply(request, 2, "Wrong email or password").toJSONString();
        }
        return loggedIn(request, player);
    }

    /** A saved session, signed with its key (the sign is the MD5 of time and key). */
    private static String verify(Request request) {
        Session session = SESSIONS.get(request.param("sessionId"));
        if (session == null || !md5(request.param("time") + session.key).equals(request.param("sign"))) {
            return reply(request, 100, "The session has expired, please log in again").toJSONString();
        }
        if (session.player.restoreToken != null) {
            return loggedIn(request, session.player);
        }
        JSONObject reply = reply(request, 0, "success");
        reply.put("session", json(session));
        return reply.toJSONString();
    }

    /** A third-party sign-in: the account it reaches, a new one the first time. */
    private static String otherAuth(Request request) {
        String service = request.param("open_name");
        String userId = request.param("open_id");
        if (service.isEmpty() || userId.isEmpty() || request.param("other_ext").isEmpty()) {
            return reply(request, 1, "The sign-in was not authorised").toJSONString();
        }
        Player found = null;
        for (Player player : PLAYERS.values()) {
            if (userId.equals(player.links.get(service))) {
                found = player;
            }
        }
        if (found == null) {
            found = newPlayer(service + "_" + userId, null, false);
            found.links.put(service, userId);
        }
        return loggedIn(request, found);
    }

    /** Restores the account waiting for deletion that the token names, and logs it in. */
    private static String accountRestore(Request request) {
        Player found = null;
        for (Player player : PLAYERS.values()) {
            if (player.restoreToken != null && player.restoreToken.equals(request.param("restore_token"))) {
                found = player;
            }
        }
        if (found == null) {
            return reply(request, 1, "Nothing to restore").toJSONString();
        }
        found.restoreToken = null;
        found.endTime = null;
        JSONObject session = session(found);
        JSONObject loginData = new JSONObject();
        for (String name : new String[] {"sessionId", "sessionKey", "token", "uuid", "loginTs", "childrenAccount"}) {
            loginData.put(name, session.get(name));
        }
        loginData.put("username", found.username);
        loginData.put("is_reset_lock", 0);
        JSONObject data = new JSONObject();
        data.put("login_data", loginData);
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String checkActivation(Request request) {
        Player player = playerOfSession(request.param("sessionId"));
        if (player == null) {
            return reply(request, 100, "The session has expired, please log in again").toJSONString();
        }
        return activation(request, player.activated);
    }

    /** A code issued and not yet used activates the account of the session. */
    private static String useActivationCode(Request request) {
        Player player = playerOfSession(request.param("sessionId"));
        if (player == null) {
            return reply(request, 100, "The session has expired, please log in again").toJSONString();
        }
        if (ACTIVATION_CODES.remove(request.param("code").toUpperCase(Locale.ROOT))) {
            player.activated = true;
        }
        return activation(request, player.activated);
    }

    private static String activation(Request request, boolean activated) {
        JSONObject data = new JSONObject();
        data.put("ok", activated ? 1 : 0);
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", data);
        return reply.toJSONString();
    }

    // ---- The account's own requests, on the session's account. ----

    /** The account tags of the link requests, in tag order, and the service (open_name) of each. */
    private static final String[] LINK_TAGS = {"google", "email", "facebook", "apple"};
    private static final String[] LINK_SERVICES = {"googlenew", null, "facebook", "apple"};
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The codes mailed, by type and email. */
    private static final Map<String, String> EMAIL_CODES = new ConcurrentHashMap<>();

    /** The code mailed to the email, or null: what the player reads in the mail. */
    public static String mailedCode(String email) {
        for (Map.Entry<String, String> code : EMAIL_CODES.entrySet()) {
            if (code.getKey().endsWith(":" + email)) {
                return code.getValue();
            }
        }
        return null;
    }

    /** The account of the request's session when its sign is the time signed with the session key. */
    private static Player signedIn(Request request) {
        Session session = SESSIONS.get(request.param("sessionId"));
        if (session == null || !md5(request.param("time") + session.key).equals(request.param("sign"))) {
            return null;
        }
        return session.player;
    }

    private static String notLoggedIn(Request request) {
        return reply(request, 100, "The session has expired, please log in again").toJSONString();
    }

    private static String linkStatus(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        JSONObject status = new JSONObject();
        for (int tag = 0; tag < LINK_TAGS.length; tag++) {
            status.put(LINK_TAGS[tag], LINK_SERVICES[tag] == null ? !player.guest && player.password != null
                    : player.links.containsKey(LINK_SERVICES[tag]));
        }
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", status);
        return reply.toJSONString();
    }

    /**
     * Links an account tag (link_type) to the session's account. Email upgrades a guest in place;
     * the others link the service's user (open_name, open_id), or with is_switch 1 log in to the
     * account it reaches, made for it when it has none. The reply is the account's new session.
     */
    private static String accountLink(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        int tag = LINK_TAGS.length;
        try {
            tag = Integer.parseInt(request.param("link_type"));
        } catch (NumberFormatException e) {
            // No tag: refused below.
        }
        if (tag < 0 || tag >= LINK_TAGS.length) {
            return reply(request, 102, "Unknown account type").toJSONString();
        }
        if (LINK_SERVICES[tag] == null) {
            if (!player.guest) {
                return reply(request, 103, "Only a guest account is upgraded").toJSONString();
            }
            player.guest = false;
        } else {
            String userId = request.param("open_id");
            if (!LINK_SERVICES[tag].equals(request.param("open_name")) || userId.isEmpty() || request.param("other_ext").isEmpty()) {
                return reply(request, 104, "The sign-in was not authorised").toJSONString();
            }
            Player owner = null;
            for (Player each : PLAYERS.values()) {
                if (userId.equals(each.links.get(LINK_SERVICES[tag]))) {
                    owner = each;
                }
            }
            if ("1".equals(request.param("is_switch"))) {
                if (owner == null) {
                    owner = newPlayer(LINK_SERVICES[tag] + "_" + userId, null, false);
                    owner.links.put(LINK_SERVICES[tag], userId);
                }
                player = owner;
            } else if (owner != null && owner != player) {
                return reply(request, 105, "This " + LINK_TAGS[tag] + " account is linked to another account").toJSONString();
            } else {
                player.links.put(LINK_SERVICES[tag], userId);
                player.guest = false;
            }
        }
        JSONObject reply = reply(request, 0, "Linked");
        reply.put("session", session(player));
        return reply.toJSONString();
    }

    private static String checkBindEmail(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        JSONObject data = new JSONObject();
        data.put("is_bind", player.email != null);
        data.put("email", player.email);
        JSONObject reply = reply(request, 0, player.email == null ? "No email is bound" : "Email bound");
        reply.put("data", data);
        return reply.toJSONString();
    }

    /** Binds the account's own email: its user name, when that is an email address. */
    private static String bindEmail(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        if (player.username == null || !player.username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(request, 106, "The account has no email address").toJSONString();
        }
        player.email = player.username;
        JSONObject data = new JSONObject();
        data.put("email", player.email);
        JSONObject reply = reply(request, 0, "Email bound");
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String userName(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        JSONObject data = new JSONObject();
        data.put("user_name", player.username);
        JSONObject reply = reply(request, 0, "success");
        reply.put("data", data);
        return reply.toJSONString();
    }

    /** Sets the account's birth date (birthday, year-month-day) once. */
    private static String jaPayCompliance(Request request) {
        Player player = signedIn(request);
        if (player == null) {
            return notLoggedIn(request);
        }
        String birthday = request.param("birthday");
        if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return reply(request, 107, "No birth date").toJSONString();
        }
        if (player.birthday != null && !player.birthday.equals(birthday)) {
            return reply(request, 108, "The birth date is already set").toJSONString();
        }
        player.birthday = birthday;
        return reply(request, 0, "The birth date is set").toJSONString();
    }

    /** Mails a code of the type to the email of an account. */
    private static String sendEmailCode(Request request) {
        String email = request.param("email");
        Player player = playerByName(email);
        if (player == null || player.guest) {
            return reply(request, 109, "No account has this email").toJSONString();
        }
        EMAIL_CODES.put(request.param("type") + ":" + email, String.format("%06d", RANDOM.nextInt(1000000)));
        return reply(request, 0, "The code was sent to your email").toJSONString();
    }

    private static boolean codeMatches(Request request, String type) {
        String code = EMAIL_CODES.get(type + ":" + request.param("email"));
        return code != null && code.equals(request.param("code"));
    }

    private static String checkEmailCode(Request request) {
        if (!codeMatches(request, request.param("type"))) {
            return reply(request, 110, "The code is wrong").toJSONString();
        }
        return reply(request, 0, "success").toJSONString();
    }

    /** Sets a new password (MD5, as the app sends it) with the code mailed for it (type 4). */
    private static String resetPassword(Request request) {
        if (!codeMatches(request, "4")) {
            return reply(request, 110, "The code is wrong").toJSONString();
        }
        String password = request.param("password");
        if (password.isEmpty() || !password.equals(request.param("password_re"))) {
            return reply(request, 111, "The two passwords differ").toJSONString();
        }
        playerByName(request.param("email")).password = password;
        EMAIL_CODES.remove("4:" + request.param("email"));
        return reply(request, 0, "The password was reset").toJSONString();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
