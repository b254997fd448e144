// Stand-in for the app's backend server (not available): the mine module's endpoints (account removal, family members, a patient's images), installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * user/operate/removeAccount -> the logged-in user and all its sessions are removed;
 * user/family/list -> the logged-in user's family members (full names; the app masks them);
 * user/family/add {userName, relationType, gender, age} -> what the add-family page's form posts
 * (page/mine/family in cms.json);
 * user/patient/imageCategories?clinicId=&patientId= -> the categories the patient has images in;
 * user/patient/images {patientId, categoryId (-1 all), pageNum} -> visits with their images, newest
 * first, PAGE_SIZE visits a page.
 */
public final class MineRoutes {

    static final int PAGE_SIZE = 2;

    private static final String[] CATEGORIES = {"口内照", "全景片", "CT"};
    private static final String[] RELATIONS = {"本人", "配偶", "子女", "父母", "其他"};

    private final BackendServer server;
    /** Family members by user id. */
    private final Map<String, List<JSONObject>> families = new HashMap<>();
    /** Visits (appointmentTime, images with categoryId) by patient id. */
    private final Map<Integer, List<JSONObject>> visits = new HashMap<>();

    private MineRoutes(BackendServer server) {
        this.server = server;
        // patient 1 of clinic 1: five visits, one image of each category per visit
        List<JSONObject> list = new ArrayList<>();
        for (int day = 5; day >= 1; day--) {
            JSONObject visit = new JSONObject(true);
            visit.put("appointmentTime", "2024-03-0" + day);
            List<JSONObject> images = new ArrayList<>();
            for (int c = 0; c < CATEGORIES.length; c++) {
                JSONObject image = new JSONObject(true);
                image.put("categoryId", c + 1);
                image.put("categoryName", CATEGORIES[c]);
                image.put("file", "entry_check.bmp");
                images.add(image);
            }
            visit.put("images", images);
            list.add(visit);
        }
        visits.put(1, list);
    }

    public static void install(BackendServer s) {
        MineRoutes routes = s.register(new MineRoutes(s));
        s.route("/user/operate/removeAccount", routes::removeAccount);
        s.route("/user/family/list", routes::familyList);
        s.route("/user/family/add", routes::familyAdd);
        s.route("/user/patient/imageCategories", routes::imageCategories);
        s.route("/user/patient/images", routes::images);
    }

    /** How many family members the user has added. */
    static int familyCount(BackendServer s, String userId) {
        List<JSONObject> members = s.part(MineRoutes.class).families.get(userId);
        return members == null ? 0 : members.size();
    }

    /** user/operate/removeAccount: the account, its sessions and its family are gone. */
    private String removeAccount(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        families.remove(userId);
        server.removeUser(userId);
        return BackendServer.ok(null);
    }

    private String familyList(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        List<JSONObject> members = families.get(userId);
        return BackendServer.ok(members == null ? new ArrayList<JSONObject>() : members);
    }

    private String familyAdd(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        String name = request.param("userName");
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.fail("FAMILY_NAME_EMPTY", "请输入家人姓名");
        }
        int relation = toInt(request.param("relationType"), RELATIONS.length - 1);
        String gender = request.param("gender");
        String age = request.param("age");
        JSONObject member = new JSONObject(true);
        List<JSONObject> members = families.computeIfAbsent(userId, k -> new ArrayList<>());
        member.put("id", userId + "-" + (members.size() + 1));
        member.put("userName", name.trim());
        member.put("gender", gender);
        member.put("genderStr", "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "");
        member.put("age", age);
        member.put("ageStr", age == null ? "" : age + "岁");
        member.put("relationType", String.valueOf(relation));
        member.put("relationTypeStr", RELATIONS[Math.max(0, Math.min(relation, RELATIONS.length - 1))]);
        members.add(member);
        return BackendServer.ok(member);
    }

    private String imageCategories(BackendServer.Request request) throws BackendServer.Refusal {
        server.requireUser(request);
        int patientId = toInt(request.param("patientId"), 0);
        List<JSONObject> categories = new ArrayList<>();
        JSONObject all = new JSONObject(true);
        all.put("categoryId", -1);
        all.put("categoryName", "全部影像");
        categories.add(all);
        boolean[] seen = new boolean[CATEGORIES.length + 1];
        for (JSONObject visit : visitsOf(patientId)) {
            for (Object o : visit.getJSONArray("images")) {
                seen[((JSONObject) o).getIntValue("categoryId")] = true;
            }
        }
        for (int c = 1; c < seen.length; c++) {
            if (seen[c]) {
                JSONObject category = new JSONObject(true);
                category.put("categoryId", c);
                category.put("categoryName", CATEGORIES[c - 1]);
                categories.add(category);
            }
        }
        return BackendServer.ok(categories);
    }

    private String images(BackendServer.Request request) throws BackendServer.Refusal {
        server.requireUser(request);
        int patientId = toInt(request.param("patientId"), 0);
        int categoryId = toInt(request.param("categoryId"), -1);
        int pageNum = Math.max(1, toInt(request.param("pageNum"), 1));
        String media = server.baseUrl() + "media/";
        List<Map<String, Object>> matched = new ArrayList<>();
        for (JSONObject visit : visitsOf(patientId)) {
            List<Map<String, Object>> images = new ArrayList<>();
            for (Object o : visit.getJSONArray("images")) {
                JSONObject image = (JSONObject) o;
                if (categoryId != -1 && image.getIntValue("categoryId") != categoryId) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("fullUrl", media + image.getString("file"));
                bean.put("mediumUrl", media + image.getString("file"));
                bean.put("thumbnailUrl", media + image.getString("file"));
                bean.put("categoryName", image.getString("categoryName"));
                images.add(bean);
            }
            if (!images.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("appointmentTime", visit.getString("appointmentTime"));
                row.put("imageDetailResponses", images);
                matched.add(row);
            }
        }
        int from = Math.min((pageNum - 1) * PAGE_SIZE, matched.size());
        int to = Math.min(from + PAGE_SIZE, matched.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("page", pageNum);
        page.put("hasNext", to < matched.size());
        page.put("nextPage", pageNum + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("datas", new ArrayList<>(matched.subList(from, to)));
        data.put("page", page);
        return BackendServer.ok(data);
    }

    private List<JSONObject> visitsOf(int patientId) {
        List<JSONObject> list = visits.get(patientId);
        return list == null ? new ArrayList<JSONObject>() : list;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
