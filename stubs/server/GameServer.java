/*
 * Stand-in for the game's server (https://sdk-server.example and https://data.sdk-host.example),
 * which can't be had here. It answers the calls made by LeyoCore, LeyoGameServerLogin,
 * LeyoRedeemCode and LeyoTracking, from the app settings in stubs/server/apps.json and state kept
 * in memory, and records what reached it so tests can check it.
 *
 * The JVM must resolve both host names to 127.0.0.1 and trust the certificate:
 *   -Djdk.net.hosts.file=stubs/server/hosts
 *   -Djavax.net.ssl.trustStore=stubs/server/server.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *
 * server.p12 holds the key pair and the same certificate again as a trusted-certificate entry
 * (the trust manager reads only those). Made in stubs/server/ with:
 *   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -startdate -1d -validity 7300 \
 *       -dname "CN=sdk-server.example" \
 *       -ext "SAN=dns:data.sdk-host.example,dns:sdk-server.example,dns:localhost" \
 *       -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias server -keystore server.p12 -storepass changeit -file server.crt
 *   keytool -importcert -noprompt -alias server-trust -file server.crt -keystore server.p12 \
 *       -storetype PKCS12 -storepass changeit
 *   rm server.crt
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final String KEYSTORE = "stubs/server/server.p12";
    private static final String APPS = "stubs/server/apps.json";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Same placeholder LeyoCore appends to the signed text. */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    private static GameServer instance;

    /** One request as it reached the server. Header names are matched case-insensitively. */
    public record Request(String method, String path, Map<String, String> headers, String body) {
    }

    /** One tracking event: its path name (bxLog, eventLog or eventPay) and the body JSON text. */
    public record Event(String name, String body) {
    }

    private record Session(String uid, String appId, String cid) {
    }

    private final JSONObject apps;
    private final SecureRandom random = new SecureRandom();
    // All state below is guarded by this.
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> onlineTotals = new HashMap<>();
    private final Map<String, List<Event>> events = new HashMap<>();
    /** Key "appid\ncode", value the uids that used it. */
    private final Map<String, Set<String>> usedCodes = new HashMap<>();

    private GameServer(JSONObject apps) {
        this.apps = apps;
    }

    /**
     * Starts the server on 127.0.0.1:443 the first time; later calls return the running instance.
     */
    public static synchronized GameServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            GameServer server = new GameServer(new JSONObject(
                    new String(Files.readAllBytes(Paths.get(APPS)), StandardCharsets.UTF_8)));
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            });
            https.setExecutor(executor);
            https.createContext("/", server::handle);
            // The dispatcher thread takes its daemon flag from the thread that calls start(), so
            // start from a daemon thread to let the JVM exit without a stop call.
            Thread starter = new Thread(https::start, "game-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = server;
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException | JSONException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Every request received so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** Sum of the "length" values sent to online for this uid, 0 if none. */
    public synchronized long onlineTotal(String uid) {
        return onlineTotals.getOrDefault(uid, 0L);
    }

    /** Tracking events stored for this uid, in order. */
    public synchronized List<Event> events(String uid) {
        return new ArrayList<>(events.getOrDefault(uid, Collections.emptyList()));
    }

    /** X-LEYO-CID sent with the lyLogin that issued this token; null for plain login or unknown. */
    public synchronized String cid(String token) {
        Session session = sessions.get(token);
        return session == null ? null : session.cid();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                requests.add(new Request(exchange.getRequestMethod(), path,
                        Collections.unmodifiableMap(headers), body));
                answer = answer(path.toLowerCase(Locale.ROOT), headers, body);
            }
        } catch (JSONException e) {
            answer = error(400, "invalid request: " + e.getMessage());
        } catch (RuntimeException e) {
            answer = error(500, "server error: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> headers, String text) throws JSONException {
        JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
        switch (path) {
            case "/api/v1.index/params":
                return params(body);
            case "/api/v1.index/login":
                return login(headers, body, false);
            case "/api/v1.index/lylogin":
                return login(headers, body, true);
            case "/api/v1.index/online":
            case "/api/v1.code/sub":
            case "/api/v1.code/checkopen":
            case "/api/v1.index/bxlog":
            case "/api/v1.index/eventlog":
            case "/api/v1.index/eventpay":
                break;
            default:
                return error(404, "unknown path " + path);
        }
        Session session = sessions.get(headers.getOrDefault("X-LEYO-TOKEN", ""));
        if (session == null) {
            return error(401, "invalid token");
        }
        JSONObject app = apps.getJSONObject(session.appId());
        if (path.equals("/api/v1.code/checkopen")) {
            return ok(new JSONObject().put("is_open", app.getInt("is_open")));
        }
        String uid = body.optString("uid", "");
        if (uid.isEmpty()) {
            return error(400, "uid is required");
        }
        switch (path) {
            case "/api/v1.index/online":
                onlineTotals.merge(uid, body.getLong("length"), Long::sum);
                return ok(null);
            case "/api/v1.code/sub":
                return redeem(session, app, uid, body.optString("code", ""));
            case "/api/v1.index/bxlog":
                return event("bxLog", uid, body);
            case "/api/v1.index/eventlog":
                return event("eventLog", uid, body);
            default:
                return event("eventPay", uid, body);
        }
    }

    private JSONObject params(JSONObject body) throws JSONException {
        String appId = body.optString("appid", "");
        if (!apps.has(appId)) {
            return error(400, "unknown appid");
        }
        String signed = String.format("appid=%s&channel=%s&timestamp=%s%s", appId,
                body.optString("channel", ""), body.optString("timestamp", ""), SIGN_SECRET);
        if (!md5(signed).equals(body.optString("sign", ""))) {
            return error(401, "invalid sign");
        }
        int realnameType = apps.getJSONObject(appId).getInt("realname_type");
        return ok(new JSONObject().put("realname_type", realnameType));
    }

    private JSONObject login(Map<String, String> headers, JSONObject body, boolean union) throws JSONException {
        String uid = body.optString("uid", "");
        if (uid.isEmpty()) {
            return error(400, "uid is required");
        }
        String appId = headers.getOrDefault("X-LEYO-APP-ID", "");
        if (!apps.has(appId)) {
            return error(401, "unknown app id");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        sessions.put(token, new Session(uid, appId, union ? headers.get("X-LEYO-CID") : null));
        return ok(new JSONObject().put("token", token));
    }

    private JSONObject redeem(Session session, JSONObject app, String uid, String code) throws JSONException {
        JSONObject codes = app.getJSONObject("codes");
        if (!codes.has(code)) {
            return error(404, "invalid redeem code");
        }
        Set<String> users = usedCodes.computeIfAbsent(session.appId() + "\n" + code, k -> new HashSet<>());
        if (!users.add(uid)) {
            return error(400, "redeem code already used");
        }
        return ok(new JSONObject().put("content", codes.get(code)));
    }

    private JSONObject event(String name, String uid, JSONObject body) {
        events.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Event(name, body.toString()));
        return ok(null);
    }

    private static JSONObject ok(JSONObject data) {
        try {
            JSONObject answer = new JSONObject().put("status", 200);
            return data == null ? answer : answer.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
