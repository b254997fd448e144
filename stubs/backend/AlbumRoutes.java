// Stand-in for the app's backend server (not available): the family album's endpoints of the Wi-Fi scan camera (device page intro, album sync, upload report, delete), installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * user/familyalbum/userIndex -> the device page: product intro picture, the buy banner and its link,
 * plus the album entry (addFamilyUrl, onlineInquiryUrl, the newest images, guide);
 * user/familyalbum/uploadImage {imageInfoList: JSON [{userId, imageKey, shootTimestamp, imageType,
 * duration}]} -> records the items in the logged-in user's album, each showing the file the user
 * uploaded under its key (refused when one key holds no upload of the user's);
 * user/familyalbum/sync {syncTimestamp} -> {syncTimestamp, albumList}: every item changed after
 * syncTimestamp (deleted ones with validFlag false); syncTimestamp 0 gives the whole album;
 * user/familyalbum/deleteImage {imageKeyList: JSON [key]} -> marks the user's items deleted.
 * (user/family/list is MineRoutes'; acquireToken and the upload itself are ConsultRoutes'.)
 */
public final class AlbumRoutes {

    private final BackendServer server;
    /** Album items by user id, by key: {id, type, dataDt, timestamp, duration, durationStr, validFlag, key, url, playUrl, changed}. */
    private final Map<String, Map<String, JSONObject>> albums = new HashMap<>();
    private long nextId = 1;
    /** Change stamps only go up, even within one millisecond. */
    private long lastChange;

    private AlbumRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer s) {
        AlbumRoutes routes = new AlbumRoutes(s);
        s.route("/user/familyalbum/userIndex", routes::userIndex);
        s.route("/user/familyalbum/uploadImage", routes::uploadImage);
        s.route("/user/familyalbum/sync", routes::sync);
        s.route("/user/familyalbum/deleteImage", routes::deleteImage);
    }

    private String userIndex(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        String media = server.baseUrl() + "media/";
        JSONObject data = new JSONObject(true);
        data.put("prodIntroPic", media + "prod_check.bmp");
        data.put("buyIntroPic", media + "banner_clinic.bmp");
        data.put("buyJumpUrl", "sykq://app.renvonia.com/mine/nearShop");
        data.put("addFamilyUrl", server.baseUrl() + "page/mine/family");
        data.put("onlineInquiryUrl", "sykq://app.renvonia.com/patients/order");
        List<JSONObject> images = new ArrayList<>();
        for (JSONObject item : albumOf(userId).values()) {
            if (item.getBooleanValue("validFlag") && "PICTURE".equals(item.getString("type"))) {
                JSONObject image = new JSONObject(true);
                image.put("url", item.getString("url"));
                image.put("shootDateStr", item.getString("dataDt"));
                images.add(0, image);
            }
        }
        data.put("imageList", images.size() > 4 ? images.subList(0, 4) : images);
        data.put("guide", "生命诚可贵，牙齿价也高，预防很重要，用心呵护它！");
        return BackendServer.ok(data);
    }

    private String uploadImage(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        JSONArray list;
        try {
            list = JSON.parseArray(request.param("imageInfoList"));
        } catch (Exception e) {
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return BackendServer.fail("IMAGE_LIST_EMPTY", "没有要上传的图片");
        }
        for (Object o : list) {
            if (ConsultRoutes.fileUrl(server, userId, ((JSONObject) o).getString("imageKey")) == null) {
                return BackendServer.fail("IMAGE_NOT_UPLOADED", "图片视频未上传成功，请重试");
            }
        }
        Map<String, JSONObject> album = albumOf(userId);
        for (Object o : list) {
            JSONObject info = (JSONObject) o;
            String key = info.getString("imageKey");
            String url = ConsultRoutes.fileUrl(server, userId, key);
            long shot = info.getLongValue("shootTimestamp");
            boolean video = "VIDEO".equals(info.getString("imageType"));
            int duration = info.getIntValue("duration");
            JSONObject item = album.get(key);
            if (item == null) {
                item = new JSONObject(true);
                item.put("id", nextId++);
                item.put("key", key);
                album.put(key, item);
            }
            item.put("type", video ? "VIDEO" : "PICTURE");
            item.put("timestamp", shot);
            item.put("dataDt", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(shot)));
            item.put("duration", duration);
            item.put("durationStr", video ? (duration / 60) + ":" + String.format(Locale.CHINA, "%02d", duration % 60) : null);
            item.put("validFlag", true);
            item.put("url", url);
            item.put("playUrl", video ? url : null);
            item.put("changed", stamp());
        }
        return BackendServer.ok(null);
    }

    private String sync(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        long since;
        try {
            since = Long.parseLong(request.param("syncTimestamp"));
        } catch (Exception e) {
            since = 0;
        }
        List<JSONObject> changed = new ArrayList<>();
        long latest = since;
        for (JSONObject item : albumOf(userId).values()) {
            long at = item.getLongValue("changed");
            if (at > since) {
                JSONObject media = new JSONObject(true);
                media.putAll(item);
                media.remove("changed");
                changed.add(media);
                latest = Math.max(latest, at);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("syncTimestamp", latest);
        data.put("albumList", changed);
        return BackendServer.ok(data);
    }

    private String deleteImage(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        JSONArray keys;
        try {
            keys = JSON.parseArray(request.param("imageKeyList"));
        } catch (Exception e) {
            keys = null;
        }
        if (keys == null || keys.isEmpty()) {
            return BackendServer.fail("IMAGE_KEY_EMPTY", "请选择要删除的图片");
        }
        Map<String, JSONObject> album = albumOf(userId);
        for (Object key : keys) {
            JSONObject item = album.get(String.valueOf(key));
            if (item != null && item.getBooleanValue("validFlag")) {
                item.put("validFlag", false);
                item.put("changed", stamp());
            }
        }
        return BackendServer.ok(null);
    }

    private Map<String, JSONObject> albumOf(String userId) {
        return albums.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private long stamp() {
        lastChange = Math.max(lastChange + 1, System.currentTimeMillis());
        return lastChange;
    }
}
