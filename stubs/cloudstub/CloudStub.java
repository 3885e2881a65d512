/*
 * Stand-in for the account web service ("fulong" API under /api/fulong/v3/) and the region lookup
 * service (/api/v1/) that the app's cloud client calls, and the statistics (tracking) service that
 * a region's tracking_cas names, which keeps the path and Referer of each GET it is sent. It is not the real service: it keeps
 * accounts, their computers and preferences in memory, checks what it is sent (account and
 * password, read with the app's shared key table when it comes encrypted, session tokens, device
 * id) and answers in the envelope the client parses:
 * {"result": <code>, "messages": [...], "data": {...}}. Every account is unpaid and has no paid
 * feature or team; only a test's own call (addPaidFeature, addTeam) changes that. It keeps the
 * support sessions created in a team's service desk. It sells nothing: a purchase or
 * any call it does not know is refused (40409).
 *
 * Start: mvn -q exec:java -Dexec.mainClass=cloudstub.CloudStub -Dexec.args="[port] [email password]..."
 * (port 0 or none: an ephemeral port on 127.0.0.1; the URL is printed).
 */
package cloudstub;

import com.galsario.fulong.keystore.AesCipher;
import com.galsario.fulong.keystore.FulongCipherBean;
import com.galsario.remote.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudStub {
    public static final int OK = 20200;
    public static final int BAD_CREDENTIALS = 40400;
    public static final int UNAUTHORIZED = 40100;
    public static final int NOT_FOUND = 40409;
    public static final int ACCOUNT_EXISTS = 40403;
    public static final int TWO_STEP_NEEDED = 41405;

    private static final String API = "/api/fulong/v3/";
    private static final String LOOKUP = "/api/v1/";

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, Account> revoked = new ConcurrentHashMap<>();
    private final Map<String, String> regions = new LinkedHashMap<>();
    private final Map<String, String> logSessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> logs = new ConcurrentHashMap<>();
    private final List<JsonObject> trackingEvents = new ArrayList<>();
    private final Map<String, List<JsonObject>> supportSessions = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> supportChannels = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> callingCards = new ConcurrentHashMap<>();
    private int cardsMade;
    private final Map<String, List<JsonObject>> supportSessionLogs = new ConcurrentHashMap<>();
    private volatile int busyReplies;
    /** Each account's groups (tags: id, name, kind), by email; the ids count up across accounts. */
    private final Map<String, List<JsonObject>> groups = new ConcurrentHashMap<>();
    private int groupsMade;
    private HttpServer server;

    /** One account: its password, its computers, its preferences and the paid features a test gave it. */
    public static final class Account {
        final String email;
        final String password;
        final List<JsonObject> computers = new ArrayList<>();
        final JsonObject preferences = new JsonObject();
        final List<String> paidFeatures = new ArrayList<>();
        /** The account's messages in the order they were posted; the version is their count. */
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, JsonObject> teams = new LinkedHashMap<>();
        /** The secret of its two-step codes; null while two-step verification is off. */
        byte[] twoStepSecret;
        /** The idle logout limit (s) that sign-in hands out; 0: none. */
        int idleLogout;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            preferences.addProperty("email", email);
            preferences.addProperty("version", 0);
            preferences.add("favor_computers", new JsonArray());
        }
    }

    public CloudStub addAccount(String email, String password) {
        accounts.put(email, new Account(email, password));
        return this;
    }

    /** Adds a Windows computer (os type 5) that the account's server list shows. */
    public CloudStub addComputer(String email, String devUuid, String name, boolean online) {
        return addComputer(email, devUuid, name, online, 5);
    }

    /** Adds a computer of that os type (the list's "os" field, the app's server type) to the account's server list. */
    public CloudStub addComputer(String email, String devUuid, String name, boolean online, int os) {
        JsonObject server = new JsonObject();
        server.addProperty("dev_uuid", devUuid);
        server.addProperty("name", name);
        server.addProperty("os", os);
        server.addProperty("connected", online);
        server.addProperty("online", online);
        server.addProperty("capability_hex", "0");
        // Since when it is in that state, as the detail call (GET servers/<dev_uuid>) reports it.
        server.addProperty(online ? "online_since" : "last_activity_at", now("yyyy-MM-dd HH:mm:ss"));
        accounts.get(email).computers.add(server);
        return this;
    }

    /**
     * Only a test gives the account's computer what a computer reports of itself: its device (host)
     * name, which the list carries, and its OS and streamer version, which the detail call reports.
     */
    public CloudStub describeComputer(String email, String devUuid, String hostName, String osProduct, String version) {
        JsonObject computer = computer(accounts.get(email), devUuid);
        computer.addProperty("host_name", hostName);
        computer.addProperty("os_product", osProduct);
        computer.addProperty("version", version);
        return this;
    }

    /**
     * Only a test records the computer's last remote session (who connected, how long it lasted,
     * ending now), which the detail call reports as its history.
     */
    public CloudStub addLastSession(String email, String devUuid, String connectedBy, int seconds) {
        JsonObject remote = new JsonObject();
        remote.addProperty("connected_at", now("yyyy-MM-dd HH:mm:ss", seconds * 1000L));
        remote.addProperty("connected_by", connectedBy);
        remote.addProperty("duration", seconds);
        JsonObject last = new JsonObject();
        last.add("remote", remote);
        JsonObject computer = computer(accounts.get(email), devUuid);
        computer.add("last_sessions", last);
        computer.add("last_session_at", remote.get("connected_at"));
        return this;
    }

    /**
     * Gives the account's computer its LAN interface (MAC, address and port), which the wake-up
     * service call (GET service/<dev_uuid>?category=4) returns for a magic packet.
     */
    public CloudStub addLanInterface(String email, String devUuid, String mac, String ip, int port) {
        JsonObject lan = new JsonObject();
        lan.addProperty("kind", "LAN");
        lan.addProperty("mac_addr", mac);
        lan.addProperty("ip_addr", ip);
        lan.addProperty("port", port);
        JsonArray interfaces = new JsonArray();
        interfaces.add(lan);
        computer(accounts.get(email), devUuid).add("network_interfaces", interfaces);
        return this;
    }

    /**
     * Lets the account remote-control its computer: the list gives the computer the streamer's
     * remote control capability (bit 23 of capability_hex) and the account's access permission for
     * it (bit 1 of access_permission).
     */
    public CloudStub allowRemoteControl(String email, String devUuid) {
        JsonObject computer = computer(accounts.get(email), devUuid);
        computer.addProperty("capability_hex", Long.toHexString(1L << 23));
        computer.addProperty("access_permission", 1 << 1);
        return this;
    }

    /** Only a test gives an account a paid feature; every account starts unpaid, with none. */
    public CloudStub addPaidFeature(String email, String code) {
        accounts.get(email).paidFeatures.add(code);
        return this;
    }

    /** Posts a message (notice) to the account, shown until the given time (ms since the epoch). */
    public CloudStub addMessage(String email, int id, String title, String text, long until) {
        return addMessage(email, id, title, text, until, 2);
    }

    /** Posts a message as above, of that category (1: important, which the inbox highlights). */
    public CloudStub addMessage(String email, int id, String title, String text, long until, int category) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("kind", 1);
        message.addProperty("category", category);
        message.addProperty("title", title);
        message.addProperty("text", text);
        message.addProperty("image_url", "");
        message.addProperty("since", utc.format(new Date(until - 86_400_000L)));
        message.addProperty("until", utc.format(new Date(until)));
        accounts.get(email).messages.add(message);
        return this;
    }

    /**
     * Only a test makes the account a member (team member id) of a team ("support_team" or
     * "business_team") with an enabled seat and the service desk (feature set bit 42).
     */
    public CloudStub addTeam(String email, String key, int teamId, int memberId) {
        JsonObject team = new JsonObject();
        team.addProperty("team_id", teamId);
        team.addProperty("team_member_id", memberId);
        team.addProperty("enabled_seat", true);
        team.addProperty("kind", "subscription");
        JsonObject featureSet = new JsonObject();
        featureSet.addProperty("enable_sos_service_desk", true);
        team.add("feature_set", featureSet);
        accounts.get(email).teams.put(key, team);
        return this;
    }

    /**
     * Only a test names the account's team (by its key) and the account's role in it, which the
     * account's team list (GET teams) shows.
     */
    public CloudStub nameTeam(String email, String key, String name, String role) {
        JsonObject team = accounts.get(email).teams.get(key);
        team.addProperty("team_name", name);
        JsonObject user = new JsonObject();
        user.addProperty("role", role);
        user.addProperty("spid", email);
        user.addProperty("status", true);
        team.add("user", user);
        return this;
    }

    /**
     * Only a test turns on a flag of a team's feature set (the account's team of that key), as
     * "view_only" and "sos_view_only", which grant full control (permission bits 20 and 21).
     */
    public CloudStub addTeamFeature(String email, String key, String flag) {
        accounts.get(email).teams.get(key).getAsJsonObject("feature_set").addProperty(flag, true);
        return this;
    }

    /**
     * Only a test gives the account's seat in a team (by its key) privileges, the bits as the client
     * reads them (business team: 0 manages its groups, 1 moves computers between them).
     */
    public CloudStub setTeamPrivilege(String email, String key, int privilege) {
        accounts.get(email).teams.get(key).addProperty("privilege", privilege);
        return this;
    }

    /**
     * Only a test opens a channel in a team's service desk; every member of the team is a
     * technician of it and holds this permission mask (bits as the client reads them) in it.
     */
    public CloudStub addChannel(int teamId, int channelId, String name, long permission) {
        JsonObject channel = new JsonObject();
        channel.addProperty("id", channelId);
        channel.addProperty("name", name);
        channel.addProperty("default", false);
        channel.addProperty("user_permission", permission);
        supportChannels.computeIfAbsent(String.valueOf(teamId), team -> new ArrayList<>()).add(channel);
        return this;
    }

    /** Only a test flags a channel that it opened for calling cards. */
    public CloudStub addCardChannel(int teamId, int channelId) {
        find(supportChannels.get(String.valueOf(teamId)), "id", String.valueOf(channelId)).addProperty("card", true);
        return this;
    }

    /** Ends the account's sessions, as a sign-in elsewhere would; their next call is told to log off. */
    public CloudStub forceLogoff(String email) {
        for (Map.Entry<String, Account> entry : sessions.entrySet()) {
            if (entry.getValue().email.equals(email)) {
                revoked.put(entry.getKey(), entry.getValue());
                sessions.remove(entry.getKey());
            }
        }
        return this;
    }

    /** Only a test sets an idle logout limit (seconds) on the account; its sign-in reply carries it. */
    public CloudStub setIdleLogout(String email, int seconds) {
        accounts.get(email).idleLogout = seconds;
        return this;
    }

    /** The next n calls are answered 503 (busy) with Retry-After. */
    public CloudStub setBusyReplies(int n) {
        busyReplies = n;
        return this;
    }

    public CloudStub addRegion(String code, String name) {
        regions.put(code, name);
        return this;
    }

    /** A file that a log upload brought, by its name; null when none came. */
    public byte[] uploadedLog(String name) {
        return logs.get(name);
    }

    /** The statistics events received, in the order they came: each one's path and Referer. */
    public List<JsonObject> trackingEvents() {
        synchronized (trackingEvents) {
            return new ArrayList<>(trackingEvents);
        }
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (busyReplies > 0) {
                busyReplies--;
                exchange.getResponseHeaders().add("Retry-After", "1");
                send(exchange, 503, "");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/logs/") && logSessions.containsKey(path.substring(6))) {
                receiveLogs(exchange);
                return;
            }
            if (path.equals("/survey") && exchange.getRequestMethod().equals("GET")) {
                // A statistics event: the header and entry come packed in Referer.
                JsonObject event = new JsonObject();
                event.addProperty("path", path);
                event.addProperty("referer", exchange.getRequestHeaders().getFirst("Referer"));
                synchronized (trackingEvents) {
                    trackingEvents.add(event);
                }
                send(exchange, 200, "");
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("application/json")) {
                params.putAll(parse(body));
            }
            if (path.startsWith(API)) {
                api(exchange, exchange.getRequestMethod(), path.substring(API.length()), params, body);
            } else if (path.equals(LOOKUP + "support_session_log")) {
                // The support session log service, on the region's log host: for a signed-in account.
                api(exchange, exchange.getRequestMethod(), "support_session_log", params, body);
            } else if (path.startsWith(LOOKUP)) {
                lookup(exchange, path.substring(LOOKUP.length()), params);
            } else {
                send(exchange, 404, "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "");
        }
    }

    private void api(HttpExchange exchange, String method, String call, Map<String, String> params, String body)
            throws IOException {
        if (call.equals("user/verify") && method.equals("PUT")) {
            signIn(exchange, params);
            return;
        }
        if (call.equals("device") && method.equals("POST")) {
            signUp(exchange, params);
            return;
        }
        if (call.equals("user/token") && method.equals("PUT")) {
            // A new access token for a refresh token that a sign-in handed out.
            Account owner = sessions.get("Refresh:" + params.get("refresh_token"));
            if (owner == null) {
                reply(exchange, UNAUTHORIZED, "unknown refresh token", null);
                return;
            }
            String access = UUID.randomUUID().toString();
            sessions.put("Bearer:" + access, owner);
            JsonObject data = new JsonObject();
            data.addProperty("access_token", access);
            data.addProperty("access_token_ttl", 3600);
            reply(exchange, OK, null, data);
            return;
        }
        if (call.equals("user/reset_password") && method.equals("POST")) {
            // Only an account the service holds gets a reset link; the stand-in sends no mail.
            if (accounts.get(String.valueOf(params.get("email"))) == null) {
                reply(exchange, NOT_FOUND, "no such account", null);
            } else {
                reply(exchange, OK, null, null);
            }
            return;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Account account = signedIn(sessions, authorization);
        if (account == null) {
            if (signedIn(revoked, authorization) != null) {
                JsonObject commands = new JsonObject();
                commands.addProperty("force_logoff", true);
                reply(exchange, UNAUTHORIZED, "signed in elsewhere", null, commands);
            } else {
                reply(exchange, UNAUTHORIZED, "not signed in", null);
            }
            return;
        }
        if (call.equals("client") && method.equals("POST")) {
            JsonObject data = new JsonObject();
            data.addProperty("dev_uuid", params.get("dev_uuid"));
            data.addProperty("name", params.get("name"));
            reply(exchange, OK, null, data);
        } else if (call.equals("features") && method.equals("GET")) {
            JsonObject data = new JsonObject();
            JsonArray features = new JsonArray();
            for (String code : account.paidFeatures) {
                JsonObject feature = new JsonObject();
                feature.addProperty("code", code);
                feature.addProperty("kind", "paid");
                feature.addProperty("capacity", 1);
                feature.addProperty("purchasable", false);
                feature.addProperty("candidate", false);
                features.add(feature);
            }
            data.add("features", features);
            reply(exchange, OK, null, withTeams(account, data));
        } else if (call.equals("teams") && method.equals("GET")) {
            // The account's teams, each under its key (business_team, support_team).
            reply(exchange, OK, null, withTeams(account, new JsonObject()));
        } else if (call.equals("servers") && method.equals("GET")) {
            if (params.get("dev_uuid") == null || params.get("dev_uuid").isEmpty()) {
                reply(exchange, NOT_FOUND, "dev_uuid missing", null);
                return;
            }
            JsonObject data = new JsonObject();
            JsonArray servers = new JsonArray();
            for (JsonObject computer : account.computers) {
                servers.add(computer);
            }
            data.add("servers", servers);
            data.add("tags", tags(account));
            reply(exchange, OK, null, data);
        } else if (call.equals("user/preference")) {
            if (method.equals("GET")) {
                reply(exchange, OK, null, account.preferences);
            } else {
                updateFavorites(exchange, account, params);
            }
        } else if (call.equals("notifies") && method.equals("GET")) {
            // The messages posted after the version that the client holds (its token), and the
            // version it holds after them.
            int held;
            try {
                held = Math.max(0, Integer.parseInt(params.get("token")));
            } catch (NumberFormatException e) {
                held = 0;
            }
            JsonArray notifications = new JsonArray();
            for (int i = held; i < account.messages.size(); i++) {
                notifications.add(account.messages.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("msg_version", String.valueOf(account.messages.size()));
            data.add("notifications", notifications);
            reply(exchange, OK, null, data);
        } else if (call.equals("policy_src") && method.equals("PUT")) {
            // The policy the client proposes is what the service keeps and returns.
            JsonObject policy = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            reply(exchange, OK, null, policy);
        } else if (call.startsWith("servers/") && method.equals("GET")) {
            JsonObject computer = computer(account, call.substring("servers/".length()));
            if (computer == null) {
                reply(exchange, NOT_FOUND, "no such computer", null);
                return;
            }
            // What the computer reported of itself, and the actions that the account may take on its own computer.
            JsonObject info = new JsonObject();
            for (String field : new String[] {"name", "online", "host_name", "os_product", "version", "online_since",
                    "last_activity_at", "last_sessions", "last_session_at"}) {
                info.add(field, computer.get(field));
            }
            info.add("admin_note", computer.get("note"));
            JsonObject actions = new JsonObject();
            for (String action : new String[] {"delete", "disconnect", "note", "rename", "wakeup", "reboot"}) {
                JsonObject allowed = new JsonObject();
                allowed.addProperty("name", action);
                allowed.addProperty("readonly", false);
                actions.add(action, allowed);
            }
            JsonArray rebootModes = new JsonArray();
            for (int mode = 1; mode <= 3; mode++) {
                JsonObject option = new JsonObject();
                option.addProperty("mode", mode);
                rebootModes.add(option);
            }
            actions.getAsJsonObject("reboot").add("options", rebootModes);
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("action", actions);
            reply(exchange, OK, null, data);
        } else if (call.startsWith("service/") && method.equals("GET") && "4".equals(params.get("category"))) {
            // The wake-up token: the computer with its network interfaces.
            JsonObject computer = computer(account, call.substring("service/".length()));
            if (computer == null) {
                reply(exchange, NOT_FOUND, "no such computer", null);
                return;
            }
            JsonObject token = new JsonObject();
            token.addProperty("category", 4);
            token.add("server", computer);
            JsonObject data = new JsonObject();
            data.add("service_token", token);
            reply(exchange, OK, null, data);
        } else if (call.matches("tags(/\\d+)?") || call.equals("assign_tag")) {
            groups(exchange, account, method, call, params, body);
        } else if (call.equals("service") && method.equals("POST") && "33".equals(params.get("category"))) {
            shortcutToken(exchange, account, params);
        } else if (call.equals("src_action") && method.equals("PUT")) {
            // The computer actions of the detail screen: rename and note change what the list
            // shows, delete takes the computer off the account, the others only need it held.
            JsonObject computer = computer(account, params.get("dev_uuid"));
            String action = String.valueOf(params.get("action_code"));
            if (computer == null) {
                reply(exchange, NOT_FOUND, "no such computer", null);
                return;
            }
            if (action.equals("rename_srs")) {
                computer.addProperty("name", params.get("name"));
            } else if (action.equals("note_srs")) {
                computer.addProperty("note", params.get("note"));
            } else if (action.equals("delete_srs")) {
                account.computers.remove(computer);
            }
            reply(exchange, OK, null, null);
        } else if (call.equals("upload_log") && method.equals("POST")) {
            // A log upload gets a session code and the address that takes its files.
            String code = UUID.randomUUID().toString();
            logSessions.put(code, "");
            JsonObject data = new JsonObject();
            data.addProperty("session_code", code);
            data.addProperty("upload_url", getUrl() + "/logs/" + code);
            reply(exchange, OK, null, data);
        } else if (call.equals("upload_log") && method.equals("PUT")) {
            // The client reports how the upload of a session it was given ended.
            boolean known = logSessions.replace(String.valueOf(params.get("session_code")), String.valueOf(params.get("result"))) != null;
            reply(exchange, known ? OK : NOT_FOUND, known ? null : "no such upload", null);
        } else if (call.equals("pin") && method.equals("POST") && supportSessionCodes().contains(params.get("target"))) {
            // The PIN that a customer enters to reach the support session with this code, for ten minutes.
            JsonObject pin = new JsonObject();
            pin.addProperty("kind", Integer.parseInt(params.get("kind")));
            pin.addProperty("target", params.get("target"));
            pin.addProperty("pin_code", String.format("%09d", new java.util.Random().nextInt(1000000000)));
            pin.addProperty("pin_ttl", 600);
            reply(exchange, OK, null, pin);
        } else if (call.matches("/?teams/\\d+/service_desk/support_(channels|sessions)(/\\d+(/action)?)?")) {
            serviceDesk(exchange, account, method, call.replaceFirst("^/", "").split("/"), params);
        } else if (call.matches("/?teams/\\d+/service_desk/(cards(/\\d+)?|channels/\\d+/cards)")) {
            callingCards(exchange, account, method, call.replaceFirst("^/", "").split("/"), params);
        } else if (call.matches("/?teams/\\d+/service_desk/support_sessions/\\d+/log_token") && method.equals("GET")) {
            serviceDesk(exchange, account, method, call.replaceFirst("^/", "").split("/"), params);
        } else if (call.equals("support_session_log")) {
            supportSessionLog(exchange, account, method, params, body);
        } else {
            reply(exchange, NOT_FOUND, "no such call: " + method + " " + call, null);
        }
    }

    /**
     * The account's groups of computers (tags): POST tags makes one (a name; the kind that the app
     * sends), PUT tags/<id> renames it, DELETE tags/<id> removes it and takes its computers back to
     * the default group, POST assign_tag (JSON: id, dev_uuids) moves the account's computers into
     * group id (0: the default group). The computers' list carries the groups and each computer's
     * tag_id.
     */
    private void groups(HttpExchange exchange, Account account, String method, String call, Map<String, String> params,
            String body) throws IOException {
        List<JsonObject> held = groups.computeIfAbsent(account.email, email -> new ArrayList<>());
        JsonObject group = call.startsWith("tags/") ? find(held, "id", call.substring(5)) : null;
        String name = params.get("name") == null ? null : params.get("name").trim();
        if (call.equals("tags") && method.equals("POST") && name != null && !name.isEmpty()) {
            group = new JsonObject();
            synchronized (groups) {
                group.addProperty("id", ++groupsMade);
            }
            group.addProperty("name", name);
            group.addProperty("kind", Integer.parseInt(params.get("kind")));
            held.add(group);
            reply(exchange, OK, null, group);
        } else if (group != null && method.equals("PUT") && name != null && !name.isEmpty()) {
            group.addProperty("name", name);
            reply(exchange, OK, null, group);
        } else if (group != null && method.equals("DELETE")) {
            held.remove(group);
            for (JsonObject computer : account.computers) {
                if (computer.has("tag_id") && computer.get("tag_id").getAsString().equals(group.get("id").getAsString())) {
                    computer.remove("tag_id");
                }
            }
            reply(exchange, OK, null, null);
        } else if (call.equals("assign_tag") && method.equals("POST")) {
            JsonObject assign = gson.fromJson(body, JsonObject.class);
            String id = assign.get("id").getAsString();
            if (!id.equals("0") && find(held, "id", id) == null) {
                reply(exchange, NOT_FOUND, "no such group", null);
                return;
            }
            JsonArray moved = new JsonArray();
            for (com.google.gson.JsonElement uuid : assign.getAsJsonArray("dev_uuids")) {
                JsonObject computer = computer(account, uuid.getAsString());
                if (computer != null) {
                    if (id.equals("0")) {
                        computer.remove("tag_id");
                    } else {
                        computer.addProperty("tag_id", Integer.parseInt(id));
                    }
                    moved.add(uuid);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", Integer.parseInt(id));
            data.add("dev_uuids", moved);
            reply(exchange, OK, null, data);
        } else {
            reply(exchange, NOT_FOUND, "no such group call: " + method + " " + call, null);
        }
    }

    /** The data with the account's teams added, each under its key (business_team, support_team). */
    private static JsonObject withTeams(Account account, JsonObject data) {
        for (Map.Entry<String, JsonObject> team : account.teams.entrySet()) {
            data.add(team.getKey(), team.getValue());
        }
        return data;
    }

    /** The account's groups as the computers' list gives them: id and name. */
    private JsonArray tags(Account account) {
        JsonArray tags = new JsonArray();
        for (JsonObject group : groups.getOrDefault(account.email, new ArrayList<>())) {
            JsonObject tag = new JsonObject();
            tag.add("id", group.get("id"));
            tag.add("name", group.get("name"));
            tags.add(tag);
        }
        return tags;
    }

    /** Keeps each file part of a multipart/form-data log upload under its file name. */
    private void receiveLogs(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int name = part.indexOf("filename=\"");
            int data = part.indexOf("\r\n\r\n");
            if (name >= 0 && data > name) {
                logs.put(part.substring(name + 10, part.indexOf('"', name + 10)),
                        part.substring(data + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "text/plain");
        send(exchange, 200, "ok");
    }

    /**
     * The service desk of a team that the account is a member of (parts: teams, team id,
     * service_desk, call[, id[, action]]). Its channels are home (every session), private (channel 0)
     * and those a test opened; it keeps the support sessions created in it, lists them by channel
     * ("home", "private" or an id), gives a channel's technicians (the team's members), and
     * assigns (kind transfer: channel and technician) and closes a session that is still open; it
     * keeps a technician's comment (kind comment) on a session and renames a session (a PUT of its name).
     */
    private void serviceDesk(HttpExchange exchange, Account account, String method, String[] parts,
            Map<String, String> params) throws IOException {
        if (!memberOf(account, parts[1])) {
            reply(exchange, 40416, "not a member of team " + parts[1], null);
            return;
        }
        List<JsonObject> held = supportSessions.computeIfAbsent(parts[1], team -> new ArrayList<>());
        String channel = "private".equals(params.get("channel")) ? "0" : params.get("channel");
        JsonArray channels = new JsonArray();
        for (JsonObject opened : supportChannels.getOrDefault(parts[1], new ArrayList<>())) {
            opened.addProperty("support_session_number", listed(held, opened.get("id").getAsString()).size());
            channels.add(opened);
        }
        JsonObject data = new JsonObject();
        JsonObject session = parts.length == 6 ? find(held, "id", parts[4]) : null;
        if (parts.length == 4 && parts[3].equals("support_channels") && method.equals("GET")) {
            data.add("home", channel("Home", listed(held, "home").size()));
            data.add("private_data", channel("Private", listed(held, "0").size()));
            data.add("channels", channels);
        } else if (parts.length == 5 && parts[3].equals("support_channels") && method.equals("GET")
                && find(channels, "id", parts[4]) != null) {
            data = find(channels, "id", parts[4]).deepCopy();
            data.add("technicians", members(parts[1]));
        } else if (parts.length == 4 && parts[3].equals("support_sessions") && method.equals("GET") && channel != null) {
            data.add("channels", channels);
            data.add("support_sessions", listed(held, channel));
        } else if (parts.length == 5 && parts[3].equals("support_sessions") && method.equals("PUT")
                && find(held, "id", parts[4]) != null && params.get("name") != null) {
            // The session renamed (update_ss_info); its list takes the name from an update.
            session = find(held, "id", parts[4]);
            session.addProperty("name", params.get("name"));
            session.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss.SSS"));
            data.addProperty("action", "update");
            data.add("support_session", session);
        } else if (session != null && method.equals("PUT") && "comment".equals(params.get("kind")) && params.get("comment") != null) {
            // The technician's comment on the session, which the session then carries.
            session.addProperty("comment", params.get("comment"));
            session.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss.SSS"));
            data.addProperty("action", "comment");
            data.add("support_session", session);
        } else if (session != null && method.equals("PUT") && "open".equals(session.get("status").getAsString())
                && ("close".equals(params.get("kind")) || "transfer".equals(params.get("kind"))
                && ("0".equals(params.get("channel_id")) || find(channels, "id", params.get("channel_id")) != null)
                && ("0".equals(params.get("assignee_id")) || find(members(parts[1]), "id", params.get("assignee_id")) != null))) {
            if (params.get("kind").equals("close")) {
                session.addProperty("status", "closed");
                session.addProperty("status_since", now("yyyy-MM-dd HH:mm:ss"));
            } else {
                JsonObject assignee = find(members(parts[1]), "id", params.get("assignee_id"));
                session.addProperty("channel_id", Integer.parseInt(params.get("channel_id")));
                session.addProperty("assignee_id", Integer.parseInt(params.get("assignee_id")));
                session.add("assignee_email", assignee == null ? null : assignee.get("email"));
                session.addProperty("assigned_at", now("yyyy-MM-dd HH:mm:ss"));
            }
            session.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss.SSS"));
            data.addProperty("action", params.get("kind"));
            data.add("support_session", session);
        } else if (parts.length == 4 && parts[3].equals("support_sessions") && method.equals("POST")
                && ("0".equals(params.get("channel_id")) || find(channels, "id", params.get("channel_id")) != null)) {
            session = new JsonObject();
            for (String field : new String[] {"acquired_permission", "assignee_id", "assistant1_id", "assistant1_mode",
                    "assistant2_id", "assistant2_mode", "category", "channel_id", "priority",
                    "requesting_permission_id", "server_id", "server_os", "unsolved_events"}) {
                session.addProperty(field, 0);
            }
            session.addProperty("id", held.size() + 1);
            session.addProperty("channel_id", Integer.parseInt(params.get("channel_id")));
            session.addProperty("created_at", now("yyyy-MM-dd HH:mm:ss"));
            session.addProperty("updated_at", now("yyyy-MM-dd HH:mm:ss.SSS"));
            session.addProperty("name", params.get("name"));
            session.addProperty("status", "open");
            session.addProperty("os_logon_now", false);
            session.addProperty("created_by", account.email);
            session.addProperty("code", UUID.randomUUID().toString());
            held.add(session);
            data.addProperty("action", "create");
            data.add("support_session", session);
        } else if (parts.length == 5 && parts[3].equals("support_sessions") && method.equals("GET")
                && find(held, "id", parts[4]) != null) {
            data = find(held, "id", parts[4]);
        } else if (session != null && parts[5].equals("log_token")) {
            // A token for the session's log service, for an hour.
            data.addProperty("access_token", UUID.randomUUID().toString());
            data.addProperty("token_ttl", 3600);
        } else {
            reply(exchange, NOT_FOUND, "no such channel or call", null);
            return;
        }
        reply(exchange, OK, null, data);
    }

    /**
     * The calling cards of a team's service desk (parts: teams, team id, service_desk, cards[, id],
     * or teams, team id, service_desk, channels, channel id, cards). A card is made in a channel
     * flagged for cards, with a name; its status is 0 or 1 and its technician none (0) or a member
     * of the team. The list gives the cards of the channel that its keyword names (no keyword: all
     * of the team's); a card is changed (the fields sent) or deleted by its id.
     */
    private void callingCards(HttpExchange exchange, Account account, String method, String[] parts,
            Map<String, String> params) throws IOException {
        if (!memberOf(account, parts[1])) {
            reply(exchange, 40416, "not a member of team " + parts[1], null);
            return;
        }
        List<JsonObject> held = callingCards.computeIfAbsent(parts[1], team -> new ArrayList<>());
        JsonObject card = parts.length == 5 ? find(held, "id", parts[4]) : null;
        JsonObject channel = parts.length == 6 ? find(supportChannels.getOrDefault(parts[1], new ArrayList<>()), "id", parts[4]) : null;
        String assignee = params.get("default_assignee_id");
        JsonObject technician = assignee == null ? null : find(members(parts[1]), "id", assignee);
        boolean valid = !"".equals(params.get("name")) && (params.get("status") == null || params.get("status").matches("[01]"))
                && (assignee == null || "0".equals(assignee) || technician != null);
        if (parts.length == 4 && method.equals("GET")) {
            JsonArray listed = new JsonArray();
            for (JsonObject kept : held) {
                if (params.get("keyword") == null || kept.get("channel_id").getAsString().equals(params.get("keyword"))) {
                    listed.add(kept);
                }
            }
            JsonObject data = new JsonObject();
            data.add("cards", listed);
            reply(exchange, OK, null, data);
            return;
        } else if (channel != null && channel.has("card") && method.equals("POST") && valid && params.get("name") != null) {
            card = new JsonObject();
            card.addProperty("id", ++cardsMade);
            card.addProperty("channel_id", Integer.parseInt(parts[4]));
            card.addProperty("status", 1);
            card.addProperty("default_assignee_id", 0);
            card.addProperty("created_by", account.email);
            card.addProperty("created_at", now("yyyy-MM-dd HH:mm:ss"));
            card.addProperty("support_portal_link", getUrl() + "/support/" + UUID.randomUUID());
            held.add(card);
        } else if (card != null && method.equals("DELETE")) {
            held.remove(card);
            reply(exchange, OK, null, null);
            return;
        } else if (card == null || !method.equals("PUT") || !valid) {
            reply(exchange, NOT_FOUND, "no such channel, card or call", null);
            return;
        }
        for (String field : new String[] {"name", "application_name"}) {
            if (params.get(field) != null) {
                card.addProperty(field, params.get(field));
            }
        }
        if (params.get("status") != null) {
            card.addProperty("status", Integer.parseInt(params.get("status")));
        }
        if (assignee != null) {
            card.addProperty("default_assignee_id", Integer.parseInt(assignee));
            card.add("default_assignee", technician == null ? null : technician.get("email"));
        }
        reply(exchange, OK, null, card);
    }

    /**
     * The log of a support session held by a team of the account (support_session_log). POST adds
     * the events it is sent (support_session_logs) as entries written by the account, the text as
     * the client reads it (<s1>writer</s1><s2>text</s2>), and answers with them; GET lists the
     * entries after start_time and before end_time, newest first unless the order is asc, at most
     * max_number of them, and whether more remain.
     */
    private void supportSessionLog(HttpExchange exchange, Account account, String method, Map<String, String> params,
            String body) throws IOException {
        JsonArray events = method.equals("POST") ? gson.fromJson(body, JsonObject.class).getAsJsonArray("support_session_logs") : null;
        String id = events == null ? params.get("support_session_id")
                : events.get(0).getAsJsonObject().get("support_session_id").getAsString();
        List<JsonObject> log = null;
        for (Map.Entry<String, List<JsonObject>> held : supportSessions.entrySet()) {
            if (memberOf(account, held.getKey()) && find(held.getValue(), "id", id) != null) {
                log = supportSessionLogs.computeIfAbsent(held.getKey() + "/" + id, session -> new ArrayList<>());
            }
        }
        if (log == null) {
            reply(exchange, NOT_FOUND, "no such support session", null);
            return;
        }
        JsonObject data = new JsonObject();
        JsonArray entries = new JsonArray();
        if (events != null) {
            for (com.google.gson.JsonElement event : events) {
                JsonObject entry = new JsonObject();
                entry.addProperty("support_session_log_id", String.valueOf(log.size() + 1));
                entry.addProperty("time", now("yyyy-MM-dd HH:mm:ss.SSS"));
                entry.addProperty("log", "<s1>" + account.email + "</s1><s2>" + event.getAsJsonObject().get("info").getAsString() + "</s2>");
                log.add(entry);
                entries.add(entry);
            }
        } else {
            boolean newest = !"asc".equals(params.get("order"));
            int max = params.get("max_number") == null ? Integer.MAX_VALUE : Integer.parseInt(params.get("max_number"));
            for (int i = 0; i < log.size(); i++) {
                JsonObject entry = log.get(newest ? log.size() - 1 - i : i);
                String time = entry.get("time").getAsString();
                if ((params.get("start_time") == null || time.compareTo(params.get("start_time")) > 0)
                        && (params.get("end_time") == null || time.compareTo(params.get("end_time")) < 0)) {
                    entries.add(entry);
                }
            }
            data.addProperty("more_logs", entries.size() > max);
            while (entries.size() > max) {
                entries.remove(entries.size() - 1);
            }
        }
        data.add("support_session_log", entries);
        reply(exchange, OK, null, data);
    }

    /** Adds or removes favourite computers; ids the account does not hold fail. */
    private void updateFavorites(HttpExchange exchange, Account account, Map<String, String> params) throws IOException {
        boolean add = params.containsKey("add_favor_computers");
        String ids = add ? params.get("add_favor_computers") : params.get("rm_favor_computers");
        if (ids == null || ids.isEmpty()) {
            reply(exchange, NOT_FOUND, "no computers given", null);
            return;
        }
        JsonArray favorites = account.preferences.getAsJsonArray("favor_computers");
        JsonArray updated = new JsonArray();
        JsonArray failed = new JsonArray();
        for (String id : ids.split(",")) {
            boolean held = false;
            for (JsonObject computer : account.computers) {
                held |= computer.get("dev_uuid").getAsString().equals(id);
            }
            com.google.gson.JsonPrimitive value = new com.google.gson.JsonPrimitive(id);
            if (!held || (add == favorites.contains(value))) {
                failed.add(id);
            } else {
                if (add) {
                    favorites.add(value);
                } else {
                    favorites.remove(value);
                }
                updated.add(id);
            }
        }
        long version = account.preferences.get("version").getAsLong() + 1;
        account.preferences.addProperty("version", version);
        JsonObject data = new JsonObject();
        data.addProperty("action", add ? "add" : "remove");
        data.addProperty("email", account.email);
        data.addProperty("version", version);
        data.add("updated_computers", updated);
        data.add("failed_computers", failed);
        reply(exchange, OK, null, data);
    }

    private List<String> supportSessionCodes() {
        List<String> codes = new ArrayList<>();
        for (List<JsonObject> held : supportSessions.values()) {
            for (JsonObject session : held) {
                codes.add(session.get("code").getAsString());
            }
        }
        return codes;
    }

    /** Whether the account is a member of the team. */
    private static boolean memberOf(Account account, String teamId) {
        for (JsonObject team : account.teams.values()) {
            if (team.get("team_id").getAsString().equals(teamId)) {
                return true;
            }
        }
        return false;
    }

    /** The team's members as the technicians of its channels: member id, email, active. */
    private JsonArray members(String teamId) {
        JsonArray technicians = new JsonArray();
        for (Account member : accounts.values()) {
            for (JsonObject team : member.teams.values()) {
                if (team.get("team_id").getAsString().equals(teamId)) {
                    JsonObject technician = new JsonObject();
                    technician.add("id", team.get("team_member_id"));
                    technician.addProperty("email", member.email);
                    technician.addProperty("status", 1);
                    technicians.add(technician);
                }
            }
        }
        return technicians;
    }

    /** The first object of the list whose field reads as the value, or null. */
    private static JsonObject find(Iterable<? extends com.google.gson.JsonElement> list, String field, String value) {
        for (com.google.gson.JsonElement element : list) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Now in UTC, as the service writes times; updated_at has milliseconds, so each change is later. */
    private static String now(String pattern) {
        return now(pattern, 0);
    }

    /** The time that many milliseconds ago, in UTC, in the pattern. */
    private static String now(String pattern, long ago) {
        SimpleDateFormat utc = new SimpleDateFormat(pattern, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date(System.currentTimeMillis() - ago));
    }

    /** The sessions of a channel ("home": all of them). */
    private static JsonArray listed(List<JsonObject> held, String channel) {
        JsonArray listed = new JsonArray();
        for (JsonObject session : held) {
            if ("home".equals(channel) || session.get("channel_id").getAsString().equals(channel)) {
                listed.add(session);
            }
        }
        return listed;
    }

    /** A built-in channel (id 0) that every member may open and create sessions in. */
    private static JsonObject channel(String name, int sessions) {
        JsonObject channel = new JsonObject();
        channel.addProperty("id", 0);
        channel.addProperty("name", name);
        channel.addProperty("default", true);
        channel.addProperty("support_session_number", sessions);
        return channel;
    }

    /** Only a test turns two-step verification on for an account: its sign-in then needs the current code. */
    public CloudStub setTwoStepVerification(String email) {
        accounts.get(email).twoStepSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        return this;
    }

    /** The code that the account's authenticator shows now: RFC 6238, six digits, 30-second steps. */
    public String twoStepCode(String email) {
        return totp(accounts.get(email).twoStepSecret, System.currentTimeMillis() / 30_000);
    }

    private static String totp(byte[] secret, long step) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int bits = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff);
            return String.format(Locale.US, "%06d", bits % 1_000_000);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With two-step verification on, a sign-in passes with the code of this or the last time step;
     * without a code, or with another one, it is asked for (41405, the method in the commands).
     */
    private boolean twoStepPassed(HttpExchange exchange, Account account, String code) throws IOException {
        long step = System.currentTimeMillis() / 30_000;
        if (code != null && (code.equals(totp(account.twoStepSecret, step)) || code.equals(totp(account.twoStepSecret, step - 1)))) {
            return true;
        }
        JsonObject commands = new JsonObject();
        commands.addProperty("two_step_verification", 1);
        reply(exchange, TWO_STEP_NEEDED, code == null ? "Enter the code that your authenticator app shows"
                : "The verification code is wrong", null, commands);
        return false;
    }

    /** Sign-up, as the app sends it (POST device): dev_id is the new account's email, dev_name its password. */
    private void signUp(HttpExchange exchange, Map<String, String> params) throws IOException {
        String email = params.get("dev_id");
        String password = params.get("dev_name");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            reply(exchange, NOT_FOUND, "email and password needed", null);
        } else if (accounts.putIfAbsent(email, new Account(email, password)) != null) {
            reply(exchange, ACCOUNT_EXISTS, "an account with this email exists", null);
        } else {
            reply(exchange, OK, null, null);
        }
    }

    private void signIn(HttpExchange exchange, Map<String, String> params) throws IOException {
        Account account = accounts.get(String.valueOf(params.get("email")));
        String password = typedPassword(params.get("auth_m"), params.get("auth_i"), params.get("password"));
        if (account == null || password == null || !account.password.equals(password)) {
            reply(exchange, BAD_CREDENTIALS, "invalid email or password", null);
            return;
        }
        if (account.twoStepSecret != null && !twoStepPassed(exchange, account, params.get("security_code"))) {
            return;
        }
        String token = UUID.randomUUID().toString();
        String access = UUID.randomUUID().toString();
        sessions.put("T1:" + account.email + ":" + token, account);
        sessions.put("Bearer:" + access, account);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("access_token_ttl", 3600);
        String refresh = UUID.randomUUID().toString();
        sessions.put("Refresh:" + refresh, account);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("refresh_token_ttl", 86400);
        JsonObject user = new JsonObject();
        user.addProperty("activated", true);
        user.addProperty("name", account.email);
        user.addProperty("auth_token", token);
        user.addProperty("idle_logout", account.idleLogout);
        user.add("auth_tokens", tokens);
        JsonObject data = new JsonObject();
        data.add("user", user);
        data.add("backend_info", backendInfo());
        reply(exchange, OK, null, data);
    }

    /**
     * What this service supports, as its sign-in reply tells the client (backend_info): the client
     * capability bits of the calls that it serves. Bit 27: it hands out the shortcut tokens of the
     * detail screen (POST service, category 33). It describes the service, not a purchase.
     */
    private static JsonObject backendInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("src_capability_hex", Long.toHexString(1L << 27));
        return info;
    }

    /**
     * A shortcut token (POST service, category 33) for the account's computer that target_dev_uuid
     * names: a new token each time, with the computer, the kind, mode and status asked for.
     */
    private void shortcutToken(HttpExchange exchange, Account account, Map<String, String> params) throws IOException {
        JsonObject computer = computer(account, params.get("target_dev_uuid"));
        if (computer == null) {
            reply(exchange, NOT_FOUND, "no such computer", null);
            return;
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("category", 33);
        token.addProperty("kind", Integer.parseInt(params.get("kind")));
        token.addProperty("mode", Integer.parseInt(params.get("mode")));
        token.addProperty("status", !"0".equals(params.get("status")));
        token.add("server", computer);
        JsonObject data = new JsonObject();
        data.add("service_token", token);
        reply(exchange, OK, null, data);
    }

    /**
     * The password as typed. The app sends it AES-encrypted (auth_m E1 or E2) with the key of entry
     * auth_i in the key table that it shares with the service (BuildConfig.VALUE_TABLE); other
     * methods send it as it is.
     */
    private static String typedPassword(String method, String index, String password) {
        if (password == null || !(FulongCipherBean.METHOD_E1.equals(method) || FulongCipherBean.METHOD_E2.equals(method))) {
            return password;
        }
        for (String entry : BuildConfig.VALUE_TABLE) {
            FulongCipherBean key = new FulongCipherBean.FulongCipherBeanBuilder().parse(entry).build();
            if (method.equals(key.getMethod()) && String.valueOf(key.getIndex()).equals(index)) {
                return new AesCipher(key.getKey(), 256).decrypt(password);
            }
        }
        return null;
    }

    /** Accepts "T1 base64(email:token)" and "Bearer access-token" from a sign-in. */
    private static Account signedIn(Map<String, Account> sessions, String authorization) {
        if (authorization == null) {
            return null;
        }
        if (authorization.startsWith("Bearer ")) {
            return sessions.get("Bearer:" + authorization.substring(7).trim());
        }
        if (authorization.startsWith("T1 ")) {
            try {
                String pair = new String(Base64.getDecoder().decode(authorization.substring(3).trim()), StandardCharsets.UTF_8);
                return sessions.get("T1:" + pair);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    private void lookup(HttpExchange exchange, String call, Map<String, String> params) throws IOException {
        if (call.equals("lookup")) {
            String email = params.get("email");
            if (email == null || email.isEmpty()) {
                reply(exchange, NOT_FOUND, "email missing", null);
                return;
            }
            JsonObject data = new JsonObject();
            String first = regions.isEmpty() ? null : regions.keySet().iterator().next();
            data.addProperty("recommended_region", first);
            JsonArray fqdns = new JsonArray();
            JsonArray codes = new JsonArray();
            for (String code : regions.keySet()) {
                fqdns.add(region(code).getAsJsonObject("fqdn"));
                codes.add(code);
            }
            data.add("associated_regions", codes);
            data.add("region_fqdns", fqdns);
            reply(exchange, OK, null, data);
        } else if (call.equals("regions")) {
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (String code : regions.keySet()) {
                list.add(region(code));
            }
            data.add("regions", list);
            reply(exchange, OK, null, data);
        } else if (call.equals("region")) {
            String code = params.get("region_code");
            if (code == null || !regions.containsKey(code)) {
                reply(exchange, NOT_FOUND, "no such region", null);
                return;
            }
            reply(exchange, OK, null, region(code));
        } else {
            send(exchange, 404, "");
        }
    }

    /** A region's hosts all point at this stand-in. */
    private JsonObject region(String code) {
        JsonObject fqdn = new JsonObject();
        fqdn.addProperty("region_code", code);
        fqdn.addProperty("region_name", regions.get(code));
        fqdn.addProperty("api", getUrl());
        fqdn.addProperty("log", getUrl());
        fqdn.addProperty("web", getUrl());
        fqdn.addProperty("tracking_cas", getUrl());
        JsonObject region = new JsonObject();
        region.addProperty("region_code", code);
        region.addProperty("region_name", regions.get(code));
        region.add("fqdn", fqdn);
        return region;
    }

    private void reply(HttpExchange exchange, int result, String message, Object data) throws IOException {
        reply(exchange, result, message, data, null);
    }

    private void reply(HttpExchange exchange, int result, String message, Object data, JsonObject commands)
            throws IOException {
        JsonObject envelope = new JsonObject();
        if (commands != null) {
            envelope.add("commands", commands);
        }
        envelope.addProperty("result", result);
        JsonArray messages = new JsonArray();
        if (message != null) {
            messages.add(message);
        }
        envelope.add("messages", messages);
        envelope.add("data", data == null ? null : gson.toJsonTree(data));
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        send(exchange, 200, gson.toJson(envelope));
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        CloudStub stub = new CloudStub().addRegion("us", "United States");
        for (int i = 1; i + 1 < args.length; i += 2) {
            stub.addAccount(args[i], args[i + 1]);
        }
        System.out.println(stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** The account's computer with this id, or null. */
    private static JsonObject computer(Account account, String devUuid) {
        for (JsonObject computer : account.computers) {
            if (computer.get("dev_uuid").getAsString().equals(devUuid)) {
                return computer;
            }
        }
        return null;
    }
}
