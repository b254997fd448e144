// Stand-in for the app's backend server (not available): a small HTTP server on 127.0.0.1 that answers in the app's envelope and serves DMS config from cms.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on the port of the system property backend.port, else a free one; state lives in memory. Business endpoints answer in the
 * envelope BaseHttpResponse parses: {"stat":"ok"|"fail", "msg", "data", "errorCode"}. The DMS
 * endpoint answers an entry's raw JSON, as dms.ApiClient parses it. Point the app at it with the
 * system properties renvonia.api.baseUrl = baseUrl() and zallara.dms.baseUrl = dmsBaseUrl(),
 * set before the app first reads them.
 */
public class BackendServer {

    /** Path of the DMS files under the base, as in dms.UrlBuilder's default template. */
    public static final String DMS_PATH = "/app/dms/data/";

    /** Suffix dms.UrlBuilder appends before hashing. */
    private static final String DMS_SALT = "SALT_PLACEHOLDER";

    /** Environments dms.UrlBuilder.envParams asks for. */
    private static final String[] DMS_ENVS = {"prod", "test"};

    /** Computes one answer from the request and the server's state. */
    public interface Handler {
        /**
         * @return the body to send with status 200: JSON or HTML text, or a file's bytes; null for 404
         */
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer with another status than 200 and its own body (Qiniu's refusals are 4xx with {error}). */
    public static class Refusal extends Exception {
        final int status;
        final String body;

        public Refusal(int status, String body) {
            super(body);
            this.status = status;
            this.body = body;
        }
    }

    /** One parsed request: query, form-urlencoded body and JSON body. Multipart is not parsed yet. */
    public static class Request {
        public String method;
        public String path;
        /** The body as UTF-8 text; a multipart or octet-stream body byte for byte (ISO-8859-1), so getBytes(ISO_8859_1) gives a file's bytes back. */
        public String body;
        public Map<String, String> headers = new HashMap<>();
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        /** Null unless the body is a JSON object. */
        public JSONObject json;

        /** Header by name, any case. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** A parameter from the query, else the form, else the JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            return json == null ? null : json.getString(name);
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    /** The route groups whose state other routes and tests read (ConsultRoutes, ImRoutes, MineRoutes), by class. */
    private final Map<Class<?>, Object> parts = new HashMap<>();
    /** DMS file name (digest + ".json") to the entry's JSON. */
    private final Map<String, JSONObject> dmsFiles = new HashMap<>();
    /** The CMS content from cms.json. */
    private final JSONObject cms;

    private HttpServer server;
    private ExecutorService executor;

    /** An SMS code sent, by the smsToken handed back with it. */
    private static class SmsCode {
        String cell;
        String smsType;
        String code;
    }

    private final Random random = new Random();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** The last code sent to each phone, as its owner would read it from the SMS. */
    private final Map<String, String> lastCodes = new HashMap<>();
    /** User id by phone; a phone that logs in for the first time is registered. */
    private final Map<String, String> users = new HashMap<>();
    /** User id by login token. */
    private final Map<String, String> tokens = new HashMap<>();
    private int nextUserId = 10001;

    public BackendServer() {
        cms = loadJson("cms.json");
        JSONArray entries = cms.getJSONArray("dms");
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                for (String env : DMS_ENVS) {
                    String name = "n/" + entry.getIntValue("major") + "/" + entry.getIntValue("minor")
                            + "/env/" + env + DMS_SALT;
                    dmsFiles.put(md5(name) + ".json", entry);
                }
            }
        }
        route(DMS_PATH, new Handler() {
            @Override
            public String handle(Request request) {
                // read at request time, so a change to cms() shows; addresses in cms.json point here
                JSONObject entry = dmsFiles.get(request.path.substring(DMS_PATH.length()));
                return entry == null ? null : fillBaseUrl(JSON.toJSONString(entry.get("data")));
            }
        });
        route("/sms/sendSms", this::sendSms);
        route("/user/operate/login", this::login);
        route("/duiba/goJumpUrl", this::duibaJump);
        ServiceRoutes.install(this);
        HomeRoutes.install(this);
        TemplateRoutes.install(this);
        StoreRoutes.install(this);
        MineRoutes.install(this);
        ConsultRoutes.install(this);
        AlbumRoutes.install(this);
        ChatRoutes.install(this);
        ImRoutes.install(this);
        TalkRoutes.install(this);
    }

    /** sms/sendSms {smsType, cell}: issues a 6-digit code for the phone, answers {smsToken}. */
    private String sendSms(Request request) {
        String cell = request.param("cell");
        if (cell == null || !cell.matches("1\\d{10}")) {
            return fail("SMS_CELL_INVALID", "请输入正确的手机号码");
        }
        SmsCode sms = new SmsCode();
        sms.cell = cell;
        sms.smsType = request.param("smsType");
        sms.code = String.format("%06d", random.nextInt(1000000));
        String smsToken = newToken();
        smsCodes.put(smsToken, sms);
        lastCodes.put(cell, sms.code);
        // The SMS gateway's part: the code goes to the phone, here to the console.
        System.out.println("[SMS] " + cell + " (" + sms.smsType + "): 验证码 " + sms.code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("smsToken", smsToken);
        return ok(data);
    }

    /** user/operate/login {cell, smsToken, smsCode}: checks the code sent with that token to that phone. */
    private String login(Request request) {
        String cell = request.param("cell");
        SmsCode sms = smsCodes.get(String.valueOf(request.param("smsToken")));
        if (sms == null || !sms.cell.equals(cell)) {
            return fail("SMS_TOKEN_INVALID", "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(request.param("smsCode"))) {
            return fail("SMS_CODE_WRONG", "验证码错误");
        }
        // A code logs in once.
        smsCodes.remove(request.param("smsToken"));
        String userId = users.get(cell);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            users.put(cell, userId);
        }
        String token = newToken();
        tokens.put(token, userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("userId", userId);
        data.put("cell", cell);
        return ok(data);
    }

    /**
     * duiba/goJumpUrl?redirect=: the page LoginRedirectAction loads once logged in; the user comes
     * from the token in the request's Authorization header. Answers {userId, redirect} where the
     * real server sends the browser on to the mall page.
     */
    private String duibaJump(Request request) throws Refusal {
        String userId = requireUser(request);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("redirect", request.param("redirect"));
        return ok(data);
    }

    /** The last SMS code sent to the phone, or null; what its owner reads from the SMS. */
    public synchronized String smsCode(String cell) {
        return lastCodes.get(cell);
    }

    /**
     * The logged-in user of a request, or null: the token comes from "Authorization:Bearer <token>"
     * in the User-Agent, as RequestHeader writes it, or from an Authorization header.
     */
    public synchronized String userOf(Request request) {
        String source = request.header("Authorization");
        if (source == null) {
            source = request.header("User-Agent");
        }
        if (source == null) {
            return null;
        }
        int at = source.indexOf("Bearer ");
        if (at < 0) {
            return null;
        }
        String token = source.substring(at + "Bearer ".length());
        int end = token.indexOf(';');
        return tokens.get(end < 0 ? token.trim() : token.substring(0, end).trim());
    }

    /** The logged-in user of a request; without one, answers LOGIN_REQUIRED (status 200) instead. */
    public String requireUser(Request request) throws Refusal {
        String userId = userOf(request);
        if (userId == null) {
            throw refusal("LOGIN_REQUIRED", "请先登录");
        }
        return userId;
    }

    /** A refusal answering fail(code, msg) with status 200, as a handler returning it would. */
    static Refusal refusal(String code, String msg) {
        return new Refusal(200, fail(code, msg));
    }

    /** The phone a user registered with, or null. */
    public synchronized String cellOf(String userId) {
        for (Map.Entry<String, String> user : users.entrySet()) {
            if (user.getValue().equals(userId)) {
                return user.getKey();
            }
        }
        return null;
    }

    /** Removes a user: its phone registration and every login token it holds. */
    public synchronized void removeUser(String userId) {
        users.values().removeIf(userId::equals);
        tokens.values().removeIf(userId::equals);
    }

    /** Adds an endpoint. A path ending in "/" also answers every path under it. */
    public BackendServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Keeps a route group for {@link #part}; answers it. */
    synchronized <T> T register(T part) {
        parts.put(part.getClass(), part);
        return part;
    }

    /** The route group of that class installed on this server. */
    synchronized <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 0)), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The business API base, ending with "/", for renvonia.api.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The DMS base (no trailing "/"), for zallara.dms.baseUrl. */
    public String dmsBaseUrl() {
        return "http://127.0.0.1:" + port() + DMS_PATH.substring(0, DMS_PATH.length() - 1);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The text with every {{baseUrl}} replaced by baseUrl(). */
    public String fillBaseUrl(String text) {
        return text.replace("{{baseUrl}}", baseUrl());
    }

    /** The CMS content (tab config, template pages, menus, DMS entries). */
    public JSONObject cms() {
        return cms;
    }

    public static String ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("stat", "ok");
        envelope.put("msg", "");
        envelope.put("data", data);
        return JSON.toJSONString(envelope);
    }

    public static String fail(String code, String msg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("stat", "fail");
        envelope.put("msg", msg);
        envelope.put("errorCode", code);
        return JSON.toJSONString(envelope);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = parse(exchange);
            Handler handler = findHandler(request.path);
            // One request at a time touches the state.
            synchronized (this) {
                answer = handler == null ? null : handler.handle(request);
            }
            if (answer == null) {
                status = 404;
                answer = fail("E404", "not found: " + request.path);
            }
        } catch (Refusal r) {
            status = r.status;
            answer = r.body;
        } catch (Exception e) {
            status = 500;
            answer = fail("E500", String.valueOf(e));
        }
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : ((String) answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler findHandler(String path) {
        Handler handler = routes.get(path);
        if (handler != null) {
            return handler;
        }
        String longest = null;
        for (String prefix : routes.keySet()) {
            if (prefix.endsWith("/") && path.startsWith(prefix)
                    && (longest == null || prefix.length() > longest.length())) {
                longest = prefix;
            }
        }
        return longest == null ? null : routes.get(longest);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parsePairs(exchange.getRequestURI().getRawQuery(), request.query);
        String type = request.header("Content-Type");
        boolean binary = type != null && (type.startsWith("multipart/") || type.startsWith("application/octet-stream"));
        request.body = new String(readAll(exchange.getRequestBody()), binary ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(request.body, request.form);
        } else if (type != null && type.startsWith("application/json") && request.body.startsWith("{")) {
            request.json = JSON.parseObject(request.body);
        }
        return request;
    }

    private static void parsePairs(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A random token: a UUID without its dashes. */
    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The number, or 0 when it is missing or not one. */
    static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A JSON data file beside this class, e.g. "cms.json". */
    static JSONObject loadJson(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("backend/" + name + " is not on the class path");
            }
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the UTF-8 bytes as 32 lowercase hex digits, as the DMS file names are made. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
