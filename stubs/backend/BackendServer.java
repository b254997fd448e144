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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds 127.0.0.1 on a free port; state lives in memory. Business endpoints answer in the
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
         * @return the JSON body to send with status 200, or null for 404
         */
        String handle(Request request) throws Exception;
    }

    /** One parsed request: query, form-urlencoded body and JSON body. Multipart is not parsed yet. */
    public static class Request {
        public String method;
        public String path;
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
    /** DMS file name (digest + ".json") to the entry's JSON. */
    private final Map<String, String> dmsFiles = new HashMap<>();
    /** The CMS content from cms.json. */
    private final JSONObject cms;

    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        cms = loadCms();
        JSONArray entries = cms.getJSONArray("dms");
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                for (String env : DMS_ENVS) {
                    String name = "n/" + entry.getIntValue("major") + "/" + entry.getIntValue("minor")
                            + "/env/" + env + DMS_SALT;
                    dmsFiles.put(md5(name) + ".json", JSON.toJSONString(entry.get("data")));
                }
            }
        }
        route(DMS_PATH, new Handler() {
            @Override
            public String handle(Request request) {
                return dmsFiles.get(request.path.substring(DMS_PATH.length()));
            }
        });
    }

    /** Adds an endpoint. A path ending in "/" also answers every path under it. */
    public BackendServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
        String answer;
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
        } catch (Exception e) {
            status = 500;
            answer = fail("E500", String.valueOf(e));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
        request.body = readAll(exchange.getRequestBody());
        String type = request.header("Content-Type");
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

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject loadCms() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/cms.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/cms.json is not on the class path");
            }
            return JSON.parseObject(readAll(in));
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
