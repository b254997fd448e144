// Stand-in for the app's backend server (not available): the consult module's endpoints (disease questions, creating an inquiry, the upload token) and Qiniu's form-upload endpoint, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * inquiry/query/queryOptions -> the past-history questions of the revisit form, each with its
 * abnormal and normal answer, the normal one chosen;
 * inquiry/operate/init {illnessDesc, images:[{imageType, imageKey}], inquiryType, pastHistory} ->
 * creates an inquiry for the logged-in user, answers {inquiryNo, jumpUrl} where jumpUrl opens its
 * chat room (sykq://app.renvonia.com/chat/openbox?inquiryNo=);
 * user/familyalbum/acquireToken?tokenType=UPLOAD -> {token, keyPrefix}: a Qiniu-format upload
 * token ("accessKey:sign:base64url(policy)") good for an hour and the user's key prefix;
 * upload/qiniu (UPLOAD_PATH) -> Qiniu's form upload (multipart token, key, file), keeps the file,
 * answers Qiniu's raw {key, hash}; upload/qiniu/<key> -> the file's bytes (fileUrl). Point the app's
 * upload at it with the system property renvonia.upload.url = uploadUrl(server).
 */
public final class ConsultRoutes {

    public static final String UPLOAD_PATH = "/upload/qiniu";

    static final String ACCESS_KEY = "standin-ak";
    static final String BUCKET = "renvonia-album";
    static final long TOKEN_SECONDS = 3600;

    /** The questions: key, abnormal answer, its text, normal answer, its text. */
    private static final String[][] QUESTIONS = {
            {"过敏史", "有", "有过敏史", "无", "无过敏史"},
            {"既往病史", "有", "有既往病史", "无", "无既往病史"},
            {"肝肾功能", "异常", "肝肾功能异常", "正常", "肝肾功能正常"},
            {"妊娠哺乳", "是", "妊娠或哺乳期", "否", "非妊娠哺乳期"},
    };

    private final BackendServer server;
    /** Upload tokens issued: token -> {userId, keyPrefix, deadline}. */
    private final Map<String, JSONObject> uploadTokens = new HashMap<>();
    /** Uploaded objects: key -> {key, hash, size, userId, bytes}. */
    private final Map<String, JSONObject> objects = new LinkedHashMap<>();
    /** Inquiries by inquiryNo. */
    private final Map<String, JSONObject> inquiries = new LinkedHashMap<>();
    private int nextInquiry = 1;

    private ConsultRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer s) {
        ConsultRoutes routes = s.register(new ConsultRoutes(s));
        s.route("/inquiry/query/queryOptions", routes::queryOptions);
        s.route("/inquiry/operate/init", routes::initInquiry);
        s.route("/user/familyalbum/acquireToken", routes::acquireToken);
        s.route(UPLOAD_PATH, routes::upload);
        s.route(UPLOAD_PATH + "/", request -> {
            JSONObject object = routes.objects.get(request.path.substring(UPLOAD_PATH.length() + 1));
            return object == null ? null : object.get("bytes");
        });
    }

    /**
     * An inquiry made on that server (inquiryNo, userId, inquiryType, illnessDesc, pastHistory,
     * inquiryStatus, currentTime, consultEndTime, inquiryMediaList[{mediaType, imageKey}]), or null.
     */
    public static JSONObject inquiry(BackendServer s, String inquiryNo) {
        ConsultRoutes routes = s.part(ConsultRoutes.class);
        return routes == null || inquiryNo == null ? null : routes.inquiries.get(inquiryNo);
    }

    /** Keeps a file the user uploaded under the key; answers its address (fileUrl). */
    static String keep(BackendServer s, String userId, String key, byte[] bytes) {
        JSONObject object = new JSONObject(true);
        object.put("key", key);
        object.put("hash", BackendServer.md5(new String(bytes, StandardCharsets.ISO_8859_1)));
        object.put("size", bytes.length);
        object.put("userId", userId);
        object.put("bytes", bytes);
        s.part(ConsultRoutes.class).objects.put(key, object);
        return fileUrl(s, userId, key);
    }

    /** Where the file the user uploaded under the key is served, or null when that user uploaded none there. */
    static String fileUrl(BackendServer s, String userId, String key) {
        JSONObject object = key == null ? null : s.part(ConsultRoutes.class).objects.get(key);
        return object == null || !object.getString("userId").equals(userId) ? null : uploadUrl(s) + "/" + key;
    }

    /** The address for renvonia.upload.url. */
    public static String uploadUrl(BackendServer s) {
        return "http://127.0.0.1:" + s.port() + UPLOAD_PATH;
    }

    private String queryOptions(BackendServer.Request request) throws BackendServer.Refusal {
        server.requireUser(request);
        List<JSONObject> list = new ArrayList<>();
        for (String[] q : QUESTIONS) {
            JSONObject item = new JSONObject(true);
            item.put("optionKey", q[0]);
            item.put("selected", true);
            item.put("diseaseTxt", q[4]);
            List<JSONObject> options = new ArrayList<>();
            options.add(option(q[1], false, q[2]));
            options.add(option(q[3], true, q[4]));
            item.put("optionList", options);
            list.add(item);
        }
        return BackendServer.ok(list);
    }

    private static JSONObject option(String name, boolean normal, String value) {
        JSONObject option = new JSONObject(true);
        option.put("name", name);
        option.put("normal", normal);
        option.put("value", value);
        return option;
    }

    private String initInquiry(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        JSONObject body = request.json != null ? request.json : new JSONObject(new HashMap<>(request.form));
        String type = body.getString("inquiryType");
        if (!"ONLINE_INQUIRY".equals(type) && !"REVISIT_PRESCRIBE".equals(type)) {
            return BackendServer.fail("INQUIRY_TYPE_INVALID", "问诊类型错误");
        }
        String desc = body.getString("illnessDesc");
        if (desc == null || desc.trim().length() < 10) {
            return BackendServer.fail("ILLNESS_DESC_SHORT", "病情描述不能少于10个字");
        }
        Object rawImages = body.get("images");
        JSONArray images = rawImages instanceof String ? JSON.parseArray((String) rawImages)
                : rawImages == null ? new JSONArray() : JSON.parseArray(JSON.toJSONString(rawImages));
        if ("REVISIT_PRESCRIBE".equals(type) && images.isEmpty()) {
            return BackendServer.fail("INQUIRY_IMAGE_REQUIRED", "请上传首诊病历或检查报告");
        }
        if (images.size() > 9) {
            return BackendServer.fail("INQUIRY_IMAGE_TOO_MANY", "最多上传9个图片视频");
        }
        List<JSONObject> media = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            JSONObject image = images.getJSONObject(i);
            String key = image.getString("imageKey");
            if (fileUrl(server, userId, key) == null) {
                return BackendServer.fail("INQUIRY_IMAGE_MISSING", "图片视频未上传成功，请重试");
            }
            JSONObject m = new JSONObject(true);
            m.put("mediaType", "VIDEO".equals(image.getString("imageType")) ? "VIDEO" : "PICTURE");
            m.put("imageKey", key);
            media.add(m);
        }
        String inquiryNo = String.format("IQ%08d", nextInquiry++);
        long now = System.currentTimeMillis();
        JSONObject inquiry = new JSONObject(true);
        inquiry.put("inquiryNo", inquiryNo);
        inquiry.put("userId", userId);
        inquiry.put("inquiryType", type);
        inquiry.put("illnessDesc", desc);
        inquiry.put("pastHistory", body.getString("pastHistory") == null ? "" : body.getString("pastHistory"));
        inquiry.put("inquiryStatus", "TREATING");
        inquiry.put("currentTime", now);
        inquiry.put("consultEndTime", now + 24L * 3600 * 1000);
        inquiry.put("inquiryMediaList", media);
        inquiries.put(inquiryNo, inquiry);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("inquiryNo", inquiryNo);
        data.put("jumpUrl", "sykq://app.renvonia.com/chat/openbox?inquiryNo=" + inquiryNo);
        return BackendServer.ok(data);
    }

    private String acquireToken(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        if (!"UPLOAD".equals(request.param("tokenType"))) {
            return BackendServer.fail("TOKEN_TYPE_INVALID", "不支持的凭证类型");
        }
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        JSONObject policy = new JSONObject(true);
        policy.put("scope", BUCKET);
        policy.put("deadline", deadline);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getUrlEncoder().encodeToString(
                BackendServer.md5(encoded + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        String token = ACCESS_KEY + ":" + sign + ":" + encoded;
        String keyPrefix = "album/" + userId + "/";
        JSONObject issued = new JSONObject(true);
        issued.put("userId", userId);
        issued.put("keyPrefix", keyPrefix);
        issued.put("deadline", deadline);
        uploadTokens.put(token, issued);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("keyPrefix", keyPrefix);
        return BackendServer.ok(data);
    }

    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n",
            Pattern.CASE_INSENSITIVE);

    /** Qiniu's form upload: answers Qiniu's own JSON (no envelope); a refusal is a 4xx status with {error}, which the SDK reports as a failure. */
    private String upload(BackendServer.Request request) throws BackendServer.Refusal {
        String type = request.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            throw new BackendServer.Refusal(400, "{\"error\":\"multipart/form-data required\"}");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        Map<String, String> fields = new HashMap<>();
        Matcher m = PART.matcher(request.body);
        while (m.find()) {
            int end = request.body.indexOf("\r\n" + boundary, m.end());
            fields.put(m.group(1), request.body.substring(m.end(), end < 0 ? request.body.length() : end));
        }
        JSONObject issued = uploadTokens.get(fields.get("token"));
        if (issued == null || issued.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            throw new BackendServer.Refusal(401, "{\"error\":\"bad token\"}");
        }
        String key = fields.get("key");
        if (key == null || !key.startsWith(issued.getString("keyPrefix")) || !fields.containsKey("file")) {
            throw new BackendServer.Refusal(400, "{\"error\":\"bad key or no file\"}");
        }
        keep(server, issued.getString("userId"), key, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));

        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("hash", objects.get(key).getString("hash"));
        return answer.toJSONString();
    }
}
