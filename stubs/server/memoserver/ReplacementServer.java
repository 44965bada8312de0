// Replacement for the app's backend, which can't be had here: a small HTTP (:80) and HTTPS (:443) server on
// 127.0.0.1 that does the real work for the endpoints the app calls, keeping its state in memory and starting
// from the seed data in stubs/server/seed. stubs/hosts points every host name the code names at 127.0.0.1.
// The kill-switch host (mock.eolinker.com) is a server that commands the app: its stand-in answers code 0.
package memoserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer {
    /** Where the seed data and the server's key store lie, relative to the project's root. */
    static final String DIR = "stubs/server/";
    static final String SESSION_COOKIE = "MESESSID";
    static final int CODE_OK = 0, CODE_NOT_LOGGED_IN = 2305, CODE_FAILED = 2500;
    static final int APK_SIZE = 32 * 1024;

    private static ReplacementServer sRunning;

    /** version.json: the newest version and the oldest one still allowed (the app is version 100). */
    public volatile int latestVersion = 100;
    public volatile int requiredVersion = 100;
    /** version.json answers a failure, as when the check can't be made. */
    public volatile boolean versionFails;
    /** notify.json: the start-up notice; null serves a reply with none. */
    public volatile Map<String, Object> startupNotify;

    final List<Map<String, Object>> words = new ArrayList<>();
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Per-user state several areas read: user id to the video ids liked, author ids followed, package ids subscribed. */
    final Map<Integer, Set<Integer>> favorites = new ConcurrentHashMap<>();
    final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    public final Map<Integer, Set<Integer>> subscriptions = new ConcurrentHashMap<>();
    /**
     * Each user's vocabulary: user id to word id to its row as getUsrVocab answers it (usrId, wordId, lastReviewTime,
     * rememberedTimes, reviewTimes, source: 0 or the word category id it came from).
     */
    final Map<Integer, Map<Integer, Map<String, Object>>> vocabularies = new ConcurrentHashMap<>();
    /** seed/catalog.json: authors, package categories, packages and videos with their subtitle lines and bound words. */
    Map<String, Object> catalog;
    /** Each area's events for a user, as get_event_summaries lists them: {event_type, value1, value2}. */
    final List<java.util.function.Function<Map<String, Object>, List<Object>>> events = new ArrayList<>();
    /** How clear_event drops a user's events of a type: the type to its area's step. */
    final Map<Integer, java.util.function.Consumer<Map<String, Object>>> eventClears = new HashMap<>();
    /** A video's comment count, as the comment routes keep it. */
    java.util.function.IntUnaryOperator commentCount = id -> 0;
    /** What reset() runs besides clearing the maps above: each area's own state back to its seed. */
    final List<Runnable> resets = new ArrayList<>();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();

    interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A reply that is not JSON. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this(200, type, body);
        }

        /** A reply with another status than 200 (such as 403 for a video the user may not watch) and no body. */
        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Starts the server once for the JVM. Robolectric may load this class again in another sandbox: the
     * earlier instance's sockets, kept in the system properties, are closed first.
     */
    public static synchronized ReplacementServer start() {
        if (sRunning != null) {
            return sRunning;
        }
        Object earlier = System.getProperties().get("memoserver.servers");
        if (earlier instanceof List) {
            for (Object s : (List<?>) earlier) {
                ((HttpServer) s).stop(0);
            }
        }
        try {
            ReplacementServer server = new ReplacementServer();
            server.listen();
            System.getProperties().put("memoserver.servers", new ArrayList<>(server.servers));
            sRunning = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("replacement server can't start", e);
        }
    }

    ReplacementServer() throws IOException {
        loadSeed();
        routeStart();
        AccountRoutes.register(this);
        PersonalRoutes.register(this);
        PaymentRoutes.register(this);
        VideoRoutes.register(this);
        CommentRoutes.register(this);
        PackageRoutes.register(this);
        DownloadRoutes.register(this);
        WordRoutes.register(this);
        LearnRoutes.register(this);
    }

    /** Back to the seed data, as a new test wants it: users, sessions and every area's state. */
    public synchronized void reset() throws IOException {
        users.clear();
        sessions.clear();
        favorites.clear();
        follows.clear();
        subscriptions.clear();
        vocabularies.clear();
        words.clear();
        loadSeed();
        resets.forEach(Runnable::run);
        latestVersion = requiredVersion = 100;
        versionFails = false;
        startupNotify = null;
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            servers.add(s);
        }
    }

    // ---- seed data

    private void loadSeed() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "seed/words.tsv"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("id", Integer.parseInt(f[0]));
            w.put("word", f[1]);
            w.put("usPhonetics", f[2]);
            w.put("ukPhonetics", f[3]);
            w.put("description", f[4]);
            w.put("sample", f[5]);
            w.put("updateTime", "2026-01-01 00:00:00");
            words.add(w);
        }
        catalog = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed/catalog.json")), StandardCharsets.UTF_8));
        for (Object u : JSON.parseArray(new String(Files.readAllBytes(Paths.get(DIR + "seed/users.json")), StandardCharsets.UTF_8))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> user = new ConcurrentHashMap<>((Map<String, Object>) u);
            users.put((String) user.get("loginName"), user);
        }
    }

    // ---- routes of the start

    private void routeStart() {
        routes.put("/public/client/info/android/version.json", r -> {
            if (versionFails) {
                return reply(CODE_FAILED, "version check failed", null);
            }
            Map<String, Object> reply = ok(map("latest_version", latestVersion, "required_version", requiredVersion,
                    "category_versoin", 1, "version_name", "1.0." + (latestVersion - 100), "apk_size", APK_SIZE,
                    "change_log", "新增单词卡片<br>修复了一些问题"));
            reply.putAll(map("latest_version", latestVersion, "required_version", requiredVersion));
            return reply;
        });
        routes.put("/public/downloads/android/wordsvideo.apk", r -> new Raw("application/vnd.android.package-archive", placeholderBytes(APK_SIZE)));
        routes.put("/core/lp/words_video/page/user/getSelfInfo", r -> ok(r.user == null ? map("id", 0) : userBean(r.user)));
        routes.put("/public/client/info/notify.json", r -> ok(startupNotify));
        routes.put("/words_video/mobile/words_review/index.js", r -> new Raw("application/javascript",
                Files.readAllBytes(Paths.get("src/main/assets/calculate_reciting_schedule.js"))));
        routes.put("/public/words_video/vocab/basic/lastModifiedTime.json", r -> ok("2026-01-01 00:00:00"));
        routes.put("/public/words_video/vocab/basic/change.json", r -> ok(words));
        routes.put("/comm/event/get_event_summaries", r -> r.user == null ? reply(CODE_NOT_LOGGED_IN, "not logged in", null)
                : ok(eventsOf(r.user)));
        // one type with its values (the app sends none), or one request a type: that user's events of the type go
        routes.put("/comm/event/clear_event", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            for (String type : r.params.getOrDefault("event_type", Collections.emptyList())) {
                eventClears.getOrDefault(Integer.parseInt(type), user -> { }).accept(r.user);
            }
            return ok(null);
        });
        routes.put("/YOUR_PROJECT_KEY", r -> ok(null));
        // media: a placeholder image for covers, package backgrounds and avatars (videos: VideoRoutes)
        prefixRoutes.put("/public/app/words_video/video_cover/", r -> new Raw("image/png", placeholderPng(0xE5, 0x88, 0x1E)));
        prefixRoutes.put("/public/words_video_package/", r -> new Raw("image/png", placeholderPng(0x43, 0xA0, 0x47)));
        prefixRoutes.put("/core/lp/user/getFigure", r -> new Raw("image/png", placeholderPng(0x9E, 0x9E, 0x9E)));
    }

    /** An area's events of a type as get_event_summaries lists them: none for a count of 0, else one with the count. */
    static List<Object> event(int type, int count) {
        return count == 0 ? Collections.emptyList() : Collections.singletonList(map("event_type", type, "value1", count, "value2", 0));
    }

    private List<Object> eventsOf(Map<String, Object> user) {
        List<Object> all = new ArrayList<>();
        events.forEach(area -> all.addAll(area.apply(user)));
        return all;
    }

    // ---- the catalog as the app's beans read it

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> from, String key) {
        return (List<Map<String, Object>>) from.get(key);
    }

    Map<String, Object> word(int id) {
        for (Map<String, Object> w : words) {
            if ((Integer) w.get("id") == id) {
                return w;
            }
        }
        return null;
    }

    /** MemoVideoInfo */
    Map<String, Object> videoInfo(Map<String, Object> v) {
        int id = (Integer) v.get("id");
        return map("id", id, "title", v.get("title"), "duration", v.get("duration"), "direction", 1, "coverUrl", "",
                "url", "/core/lp/words_video/video/user/" + id + ".mp4", "accessType", v.get("accessType"),
                "packageId", v.get("packageId"), "authorId", v.get("authorId"), "favorited", false, "favoriteTimes", 0,
                "commentCount", commentCount.applyAsInt(id), "accessTimes", 0, "sortIndex", id, "lastModifiedDateTime", "2026-01-01 00:00:00");
    }

    /** VideoInfoX: the video, its subtitle lines and its bound words. */
    Map<String, Object> videoInfoX(Map<String, Object> v) {
        int id = (Integer) v.get("id");
        List<Object> lines = new ArrayList<>();
        int index = 0;
        for (Object o : (List<?>) v.get("lines")) {
            List<?> l = (List<?>) o;
            lines.add(map("indexNo", index++, "startTime", l.get(0), "endTime", l.get(1), "videoId", id,
                    "subtitleEn", l.get(2), "subtitleCn", l.get(3)));
        }
        List<Object> bound = new ArrayList<>();
        for (Object o : (List<?>) v.get("words")) {
            List<?> b = (List<?>) o;
            Map<String, Object> w = new LinkedHashMap<>(word((Integer) b.get(0)));
            w.putAll(map("videoId", id, "packageId", v.get("packageId"), "bindTime", b.get(1)));
            bound.add(w);
        }
        return map("videoInfo", videoInfo(v), "videoStartTime", 0, "subtitle",
                map("packageId", v.get("packageId"), "videoId", id, "bindWords", bound, "subtitle", lines));
    }

    // ---- the request and the reply

    static final class Request {
        String method, host, path;
        final Map<String, List<String>> params = new HashMap<>();
        Map<String, Object> user;
        String session;

        String param(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if ("POST".equals(r.method)) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
            }
            String sent = r.session = cookie(ex.getRequestHeaders(), SESSION_COOKIE);
            Integer userId = r.session == null ? null : sessions.get(r.session);
            if (userId != null) {
                r.user = userById(userId);
            }
            Route route = routes.get(r.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        route = e.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                send(ex, 404, "application/json", JSON.toJSONString(reply(CODE_FAILED, "no such endpoint: " + r.path, null)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = route.handle(r);
            if (r.session != null && !r.session.equals(sent)) {
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + r.session + "; Path=/");
            }
            if (out instanceof Raw) {
                sendRanged(ex, (Raw) out);
            } else {
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", JSON.toJSONString(reply(CODE_FAILED, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Media replies answer HEAD and Range requests with the lengths a player or downloader checks. */
    private static void sendRanged(HttpExchange ex, Raw raw) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.add("Content-Type", raw.type);
        if (raw.status != 200) {
            ex.sendResponseHeaders(raw.status, -1);
            ex.close();
            return;
        }
        h.add("Accept-Ranges", "bytes");
        int from = 0, to = raw.body.length - 1, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", 2);
            from = Integer.parseInt(fromTo[0].trim());
            if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(fromTo[1].trim()));
            }
            status = 206;
            h.add("Content-Range", "bytes " + from + "-" + to + "/" + raw.body.length);
        }
        int length = Math.max(0, to - from + 1);
        if ("HEAD".equals(ex.getRequestMethod())) {
            h.add("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body, from, length);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String form, Map<String, List<String>> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String cookie(Headers headers, String name) {
        List<String> all = headers.get("Cookie");
        if (all != null) {
            for (String header : all) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers for the routes

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> reply(int code, String message, Object result) {
        Map<String, Object> m = map("code", code, "message", message);
        if (result != null) {
            m.put("result", result);
        }
        return m;
    }

    static Map<String, Object> ok(Object result) {
        return reply(CODE_OK, "ok", result);
    }

    /** The set kept for the user in one of the per-user maps above, made on first use. */
    static Set<Integer> of(Map<Integer, Set<Integer>> perUser, Map<String, Object> user) {
        return perUser.computeIfAbsent(((Number) user.get("id")).intValue(), k -> ConcurrentHashMap.newKeySet());
    }

    Map<Integer, Map<String, Object>> vocabulary(Map<String, Object> user) {
        return vocabularies.computeIfAbsent(((Number) user.get("id")).intValue(), k -> new ConcurrentHashMap<>());
    }

    /** The vocabulary's hash as the app computes it: MD5 hex of the ascending word ids, four big-endian bytes each. */
    String vocabularyMd5(Map<String, Object> user) throws Exception {
        java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
        for (int id : new java.util.TreeSet<>(vocabulary(user).keySet())) {
            md5.update(new byte[]{(byte) (id >>> 24), (byte) (id >>> 16), (byte) (id >>> 8), (byte) id});
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    Map<String, Object> userById(int id) {
        for (Map<String, Object> u : users.values()) {
            if (((Number) u.get("id")).intValue() == id) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app's UserBean reads it: no password. */
    static Map<String, Object> userBean(Map<String, Object> user) {
        Map<String, Object> bean = new LinkedHashMap<>(user);
        bean.remove("password");
        return bean;
    }

    /** Opens a session for the user on this request; the reply sets its cookie. */
    void logIn(Request r, Map<String, Object> user) {
        r.session = UUID.randomUUID().toString();
        r.user = user;
        sessions.put(r.session, ((Number) user.get("id")).intValue());
    }

    static byte[] placeholderBytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31);
        }
        return b;
    }

    /** A 64x64 PNG of one colour. */
    static byte[] placeholderPng(int red, int green, int blue) throws IOException {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) red;
                raw[i++] = (byte) green;
                raw[i++] = (byte) blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
