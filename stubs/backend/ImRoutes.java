// Part of the backend stand-in: the IM server the wildfirechat client stand-in talks to (group messages, picture uploads, paging, pulls, read marks, user info).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM endpoints under /im/. The caller is the user of an IM token handed out by {@link #imToken}
 * or, failing that, the app's logged-in user (BackendServer.userOf). A message is
 * {messageUid, target, conversationType, sender, type, searchableContent, content, extra,
 * remoteMediaUrl, localMediaPath, timestamp}; uids rise across all conversations.
 * Other routes reach the same state through {@link #of(BackendServer)}.
 */
public class ImRoutes {
    private final BackendServer server;
    /** Messages by group id, oldest first. */
    private final Map<String, List<JSONObject>> groups = new HashMap<>();
    /** Member user ids by group id. */
    private final Map<String, Set<String>> members = new HashMap<>();
    /** Read mark (highest uid read) by user id, then group id. */
    private final Map<String, Map<String, Long>> readMarks = new HashMap<>();
    /** User id by IM token. */
    private final Map<String, String> imTokens = new HashMap<>();
    /** Display info set by other routes (doctors), by user id. */
    private final Map<String, JSONObject> users = new HashMap<>();
    private long nextUid = 1;

    private ImRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer s) {
        ImRoutes routes = s.register(new ImRoutes(s));
        s.route("/im/login", routes::login);
        s.route("/im/connect", routes::connect);
        s.route("/im/media/upload", routes::upload);
        s.route("/im/message/send", routes::send);
        s.route("/im/message/page", routes::page);
        s.route("/im/message/pull", routes::pull);
        s.route("/im/message/read", routes::read);
        s.route("/im/user/info", routes::userInfo);
    }

    /** The IM state of a server, for other routes and tests. */
    public static ImRoutes of(BackendServer s) {
        return s.part(ImRoutes.class);
    }

    // ---- Java entries for other routes (each takes the server's lock, as request handlers do) ----

    /**
     * Posts a message from the server side (inquiry card, doctor's words, tips) into a group and
     * makes the sender a member. type is the content type the app registers (1 text, 10000 inquiry
     * card, 10003 doctor card, 10004 evaluation, 10005 prescription, 10006 call, 11000 tip,
     * 11001 evaluation result); content is the content's text (JSON for the app's own types, the
     * words for text); extra is the JSON {toUserId, toUserRole} or null. Answers the message's uid.
     */
    public long post(String groupId, String senderId, int type, String content, String extra) {
        synchronized (server) {
            JSONObject message = new JSONObject();
            message.put("target", groupId);
            message.put("conversationType", 1);
            message.put("type", type);
            if (type == 1) {
                message.put("searchableContent", content);
            } else {
                message.put("content", content);
            }
            message.put("extra", extra);
            return store(senderId, message);
        }
    }

    /** Adds a user to a group; the group's messages then count as the user's and reach its pulls. */
    public void join(String groupId, String userId) {
        synchronized (server) {
            members.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
        }
    }

    /** Sets the name and portrait the app shows for a user (e.g. a doctor). */
    public void putUser(String userId, String displayName, String portrait) {
        synchronized (server) {
            JSONObject user = new JSONObject();
            user.put("uid", userId);
            user.put("name", userId);
            user.put("displayName", displayName);
            user.put("portrait", portrait);
            users.put(userId, user);
        }
    }

    /** A new IM token for the user, to hand to ChatManager.connect (e.g. in an IM-login answer). */
    public String imToken(String userId) {
        synchronized (server) {
            String token = BackendServer.newToken();
            imTokens.put(token, userId);
            return token;
        }
    }

    /** A copy of a group's messages, oldest first. */
    public List<JSONObject> messages(String groupId) {
        synchronized (server) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : groups.getOrDefault(groupId, new ArrayList<>())) {
                list.add((JSONObject) message.clone());
            }
            return list;
        }
    }

    /** Marks a group read for the user up to a uid. */
    public void markRead(String userId, String groupId, long messageUid) {
        synchronized (server) {
            Map<String, Long> marks = readMarks.computeIfAbsent(userId, k -> new HashMap<>());
            marks.put(groupId, Math.max(messageUid, marks.getOrDefault(groupId, 0L)));
        }
    }

    /** Messages others posted to the user's groups after the user's read marks. */
    public int unreadOf(String userId) {
        synchronized (server) {
            int count = 0;
            for (Map.Entry<String, Set<String>> group : members.entrySet()) {
                if (!group.getValue().contains(userId)) {
                    continue;
                }
                for (JSONObject message : groups.getOrDefault(group.getKey(), new ArrayList<>())) {
                    if (!userId.equals(message.getString("sender")) && !isRead(userId, message)) {
                        count++;
                    }
                }
            }
            return count;
        }
    }

    // ---- endpoints ----

    private String caller(BackendServer.Request request) {
        String auth = request.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            String userId = imTokens.get(auth.substring("Bearer ".length()).trim());
            if (userId != null) {
                return userId;
            }
        }
        return server.userOf(request);
    }

    /** The caller; without one, answers IM_TOKEN_INCORRECT (status 200) instead. */
    private String requireCaller(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = caller(request);
        if (userId == null) {
            throw BackendServer.refusal("IM_TOKEN_INCORRECT", "token incorrect");
        }
        return userId;
    }

    /** im/login: the app server's part, an IM token for the logged-in app user: {userId, token}. */
    private String login(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("token", imToken(userId));
        return BackendServer.ok(data);
    }

    /** im/connect: checks the token; {userId, lastUid, unread}. */
    private String connect(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("lastUid", nextUid - 1);
        data.put("unread", unreadOf(userId));
        return BackendServer.ok(data);
    }

    /** im/media/upload: keeps the caller's file (the raw body) for a picture message; {url} it is served at. */
    private String upload(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        String key = "im/" + userId + "/" + BackendServer.newToken();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", ConsultRoutes.keep(server, userId, key, request.body.getBytes(StandardCharsets.ISO_8859_1)));
        return BackendServer.ok(data);
    }

    /** im/message/send {target, conversationType, type, searchableContent, content, extra, remoteMediaUrl}. */
    private String send(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        JSONObject body = request.json;
        if (body == null || body.getString("target") == null || body.getInteger("type") == null) {
            return BackendServer.fail("IM_INVALID", "target and type are required");
        }
        JSONObject message = new JSONObject();
        for (String key : new String[]{"target", "conversationType", "type", "searchableContent",
                "content", "extra", "remoteMediaUrl", "localMediaPath"}) {
            message.put(key, body.get(key));
        }
        long uid = store(userId, message);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messageUid", uid);
        data.put("timestamp", message.getLongValue("timestamp"));
        return BackendServer.ok(data);
    }

    /** im/message/page?target&from&before&count: before = older than from (0 = newest), else newer; {messages, hasMore}. */
    private String page(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        String target = request.param("target");
        long from = BackendServer.parseLong(request.param("from"));
        boolean before = !"false".equals(request.param("before"));
        int count = (int) BackendServer.parseLong(request.param("count"));
        if (count <= 0) {
            count = 20;
        }
        join(target, userId);
        List<JSONObject> all = groups.getOrDefault(target, new ArrayList<>());
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject message : all) {
            long uid = message.getLongValue("messageUid");
            if (before ? (from <= 0 || uid < from) : uid > from) {
                matched.add(message);
            }
        }
        boolean hasMore = matched.size() > count;
        List<JSONObject> page = before ? matched.subList(Math.max(0, matched.size() - count), matched.size())
                : matched.subList(0, Math.min(count, matched.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messages", withRead(userId, page));
        data.put("hasMore", hasMore);
        return BackendServer.ok(data);
    }

    /** im/message/pull?after: what others posted to the user's groups after a uid; {messages, lastUid, unread}. */
    private String pull(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        long after = BackendServer.parseLong(request.param("after"));
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<String, Set<String>> group : members.entrySet()) {
            if (!group.getValue().contains(userId)) {
                continue;
            }
            for (JSONObject message : groups.getOrDefault(group.getKey(), new ArrayList<>())) {
                if (message.getLongValue("messageUid") > after && !userId.equals(message.getString("sender"))) {
                    found.add(message);
                }
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("messageUid"), b.getLongValue("messageUid")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("messages", withRead(userId, found));
        data.put("lastUid", nextUid - 1);
        data.put("unread", unreadOf(userId));
        return BackendServer.ok(data);
    }

    /** im/message/read {target, messageUid}: marks the group read up to the uid; {unread}. */
    private String read(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = requireCaller(request);
        markRead(userId, request.param("target"), BackendServer.parseLong(request.param("messageUid")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unread", unreadOf(userId));
        return BackendServer.ok(data);
    }

    /** im/user/info?userId: {uid, name, displayName, portrait}; an app user without set info shows its id. */
    private String userInfo(BackendServer.Request request) {
        String userId = request.param("userId");
        if (userId == null || userId.isEmpty()) {
            return BackendServer.fail("IM_INVALID", "userId is required");
        }
        JSONObject user = users.get(userId);
        if (user == null) {
            user = new JSONObject();
            user.put("uid", userId);
            user.put("name", userId);
            user.put("displayName", userId);
            user.put("portrait", "");
        }
        return BackendServer.ok(user);
    }

    // ---- state ----

    private long store(String senderId, JSONObject message) {
        long uid = nextUid++;
        String groupId = message.getString("target");
        message.put("messageUid", uid);
        message.put("sender", senderId);
        message.put("timestamp", System.currentTimeMillis());
        groups.computeIfAbsent(groupId, k -> new ArrayList<>()).add(message);
        join(groupId, senderId);
        return uid;
    }

    private boolean isRead(String userId, JSONObject message) {
        Map<String, Long> marks = readMarks.get(userId);
        Long mark = marks == null ? null : marks.get(message.getString("target"));
        return mark != null && message.getLongValue("messageUid") <= mark;
    }

    private JSONArray withRead(String userId, List<JSONObject> list) {
        JSONArray array = new JSONArray();
        for (JSONObject message : list) {
            JSONObject copy = (JSONObject) message.clone();
            copy.put("read", isRead(userId, message));
            array.add(copy);
        }
        return array;
    }
}
