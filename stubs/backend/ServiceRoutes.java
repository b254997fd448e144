// Stand-in for the app's backend server (not available): the service module's endpoints (pay, face verify, APK download, agreement pages), installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * pay {orderId, channelNo} -> {channelType, resultInfo}; faceid/bizToken -> {bizToken};
 * faceid/v3/sdk/verify (Megvii's verify API, multipart) -> {result_code, result_message};
 * app/download/<ver>/sykq_<channel>.apk for the version in DMS entry 76/187; page/<name> for the
 * pages in cms.json. Point the app's Megvii host (system property renvonia.megvii.host) at
 * megviiHost(server).
 */
public final class ServiceRoutes {

    /** The key pair the app signs its verify requests with, as Megvii's server holds it. */
    private static final String MEGVII_ACCESS_KEY = "YOUR_API_KEY";
    private static final String MEGVII_SECRET_KEY = "YOUR_API_SECRET";
    /** Megvii answers 1000 for a passed check; any other code is a failure named by result_message. */
    private static final int VERIFY_FAILED = 4000;

    /** One payment order, by orderId. No payment can be made, so none is ever paid. */
    private static class Order {
        String channelType;
        String prepayId;
    }

    private final BackendServer server;
    private final Map<String, Order> orders = new HashMap<>();
    /** bizTokens handed out and not yet used for a verify, with the time they were issued. */
    private final Map<String, Long> bizTokens = new HashMap<>();

    private ServiceRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer s) {
        ServiceRoutes routes = new ServiceRoutes(s);
        s.route("/pay", routes::pay);
        s.route("/faceid/bizToken", routes::bizToken);
        s.route("/faceid/v3/sdk/verify", routes::verify);
        s.route("/app/download/", routes::download);
        s.route("/page/", routes::page);
    }

    /** The value for renvonia.megvii.host: the server's base without the trailing "/". */
    public static String megviiHost(BackendServer s) {
        String base = s.baseUrl();
        return base.substring(0, base.length() - 1);
    }

    /** pay {orderId, channelNo}: opens the order on the channel, answers what that channel's SDK needs. */
    private String pay(BackendServer.Request request) {
        String orderId = request.param("orderId");
        String channelNo = request.param("channelNo");
        if (isBlank(orderId) || isBlank(channelNo)) {
            return BackendServer.fail("PAY_PARAM_INVALID", "订单信息不完整");
        }
        String channelType = channelNo.trim().toLowerCase();
        if (!"alipay".equals(channelType) && !"wechat".equals(channelType)) {
            return BackendServer.fail("PAY_CHANNEL_INVALID", "不支持的支付渠道");
        }
        Order order = orders.get(orderId);
        if (order == null || !order.channelType.equals(channelType)) {
            order = new Order();
            order.channelType = channelType;
            order.prepayId = "wx" + BackendServer.newToken();
            orders.put(orderId, order);
        }
        long now = System.currentTimeMillis() / 1000L;
        Map<String, Object> resultInfo = new LinkedHashMap<>();
        if ("alipay".equals(channelType)) {
            // Alipay's order string: sorted key=value pairs, then the sign over them.
            String content = "app_id=stand-in&biz_content={\"out_trade_no\":\"" + orderId
                    + "\"}&method=alipay.trade.app.pay&timestamp=" + now;
            resultInfo.put("payInfo", content + "&sign=" + BackendServer.md5(content));
        } else {
            String nonce = BackendServer.newToken();
            resultInfo.put("mchId", "stand-in");
            resultInfo.put("prepayid", order.prepayId);
            resultInfo.put("packageStr", "Sign=WXPay");
            resultInfo.put("noncestr", nonce);
            resultInfo.put("timestamp", String.valueOf(now));
            resultInfo.put("sign", BackendServer.md5("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stand-in"
                    + "&prepayid=" + order.prepayId + "&timestamp=" + now).toUpperCase());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channelType", channelType);
        data.put("resultInfo", JSON.toJSONString(resultInfo));
        return BackendServer.ok(data);
    }

    /** faceid/bizToken: a new token for one liveness check. */
    private String bizToken(BackendServer.Request request) {
        String token = BackendServer.newToken();
        bizTokens.put(token, System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bizToken", token);
        return BackendServer.ok(data);
    }

    /**
     * Megvii's verify {sign, sign_version, biz_token, meglive_data}: checks the signature and the
     * token; the stand-in has no liveness engine, so data that gets that far is answered
     * LIVENESS_FAILURE.
     */
    private String verify(BackendServer.Request request) {
        Map<String, String> parts = multipart(request);
        String bizToken = parts.get("biz_token");
        String message;
        if (!"hmac_sha1".equals(parts.get("sign_version")) || !validSign(parts.get("sign"))) {
            message = "AUTHENTICATION_FAIL";
        } else if (bizToken == null || bizTokens.remove(bizToken) == null) {
            message = "BIZ_TOKEN_DENIED";
        } else if (isBlank(parts.get("meglive_data"))) {
            message = "ILLEGAL_PARAMETER";
        } else {
            message = "LIVENESS_FAILURE";
        }
        JSONObject answer = new JSONObject(true);
        answer.put("request_id", UUID.randomUUID().toString());
        answer.put("biz_token", bizToken);
        answer.put("result_code", VERIFY_FAILED);
        answer.put("result_message", message);
        return answer.toJSONString();
    }

    /** Base64(HMAC-SHA1(plain) + plain), plain "a=<key>&b=<expire>&c=<now>&d=<random>", not expired. */
    private static boolean validSign(String sign) {
        try {
            byte[] all = Base64.getMimeDecoder().decode(sign);
            if (all.length <= 20) {
                return false;
            }
            byte[] plain = new byte[all.length - 20];
            System.arraycopy(all, 20, plain, 0, plain.length);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(MEGVII_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = mac.doFinal(plain);
            for (int i = 0; i < 20; i++) {
                if (expected[i] != all[i]) {
                    return false;
                }
            }
            Map<String, String> fields = new HashMap<>();
            for (String pair : new String(plain, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return MEGVII_ACCESS_KEY.equals(fields.get("a"))
                    && Long.parseLong(fields.get("b")) >= System.currentTimeMillis() / 1000L;
        } catch (Exception e) {
            return false;
        }
    }

    /** app/download/<ver>/sykq_<channel>.apk: the package of the version DMS 76/187 offers. */
    private String download(BackendServer.Request request) {
        JSONObject version = dmsData(76, 187);
        if (version == null) {
            return null;
        }
        String name = request.path.substring("/app/download/".length());
        String newVer = version.getString("newVer");
        if (!name.startsWith(newVer + "/sykq_") || !name.endsWith(".apk")) {
            return null;
        }
        String channel = name.substring((newVer + "/sykq_").length(), name.length() - ".apk".length());
        JSONArray channels = version.getJSONArray("channels");
        if (!"0".equals(channel) && (channels == null || !channels.contains(channel))) {
            return null;
        }
        // The stand-in has no build of another version; the file it serves names what it stands for.
        return "sykq " + newVer + " channel " + channel + "\n";
    }

    /** page/<name>: a page from cms.json's "pages", {{baseUrl}} filled in. */
    private String page(BackendServer.Request request) {
        JSONObject pages = server.cms().getJSONObject("pages");
        String page = pages == null ? null : pages.getString(request.path.substring("/page/".length()));
        return page == null ? null : server.fillBaseUrl(page);
    }

    private JSONObject dmsData(int major, int minor) {
        JSONArray entries = server.cms().getJSONArray("dms");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (entry.getIntValue("major") == major && entry.getIntValue("minor") == minor) {
                return entry.getJSONObject("data");
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body by name; binary parts come back as read (text). */
    private static Map<String, String> multipart(BackendServer.Request request) {
        Map<String, String> parts = new HashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || request.body == null) {
            return parts;
        }
        String delimiter = "--" + type.substring(at + "boundary=".length()).trim();
        for (String part : request.body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(name, value);
        }
        return parts;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
