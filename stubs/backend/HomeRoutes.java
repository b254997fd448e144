// Stand-in for the app's backend server (not available): the home module's endpoints (mine summary, user detail, menu groups, marketing popups), installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * user/query/mine -> MineInfo of the logged-in user, familyCount from MineRoutes' family list (a
 * guest gets zero counts and the links);
 * user/query/detail -> {userId, userName, cell}; app/items/<group> -> the menu group from cms.json
 * "menus"; marketing/popup/query?pageKey= -> the page's popup from cms.json "popups", once per
 * device (deviceToken), else null. The tab config and mine banner are DMS entries in cms.json.
 */
public final class HomeRoutes {

    /** What one user holds: a new user starts with cms.json "mine.newUser". */
    private static class Account {
        int coupons;
        int points;
        /** Order statuses: WAIT_PAY, SUCCESS, CLOSED. */
        List<String> orders = new ArrayList<>();
    }

    private final BackendServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Popup ids each device has been shown, by deviceToken. */
    private final Map<String, Set<String>> shownPopups = new HashMap<>();

    private HomeRoutes(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer s) {
        HomeRoutes routes = new HomeRoutes(s);
        s.route("/user/query/mine", routes::mine);
        s.route("/user/query/detail", routes::detail);
        s.route("/app/items/", routes::items);
        s.route("/marketing/popup/query", routes::popup);
    }

    /** user/query/mine: counts of the logged-in user's coupons, points and orders, with their links. */
    private String mine(BackendServer.Request request) {
        String userId = server.userOf(request);
        Account account = userId == null ? new Account() : account(userId);
        JSONObject links = withBaseUrl(server.cms().getJSONObject("mine").getJSONObject("links"));
        JSONObject data = new JSONObject(true);
        data.put("coupons", count(account.coupons, links.getString("coupons")));
        data.put("point", count(account.points, links.getString("point")));
        data.put("familyCount", userId == null ? 0 : MineRoutes.familyCount(server, userId));
        String orders = links.getString("orders");
        JSONObject stats = new JSONObject(true);
        stats.put("tradeAll", count(account.orders.size(), orders));
        stats.put("tradeWaitPay", count(countOf(account.orders, "WAIT_PAY"), orders + "?status=WAIT_PAY"));
        stats.put("tradeClosed", count(countOf(account.orders, "CLOSED"), orders + "?status=CLOSED"));
        stats.put("tradeSuccess", count(countOf(account.orders, "SUCCESS"), orders + "?status=SUCCESS"));
        data.put("orders", stats);
        for (String key : new String[]{"oralExam", "appointment", "createAppointment", "family", "addFamily",
                "onlineInquiry", "onlineService", "record", "image"}) {
            data.put(key, links.getString(key));
        }
        return BackendServer.ok(data);
    }

    /** user/query/detail: who is logged in. */
    private String detail(BackendServer.Request request) throws BackendServer.Refusal {
        String userId = server.requireUser(request);
        String cell = server.cellOf(userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        // No nickname has been set: the name shown is the phone's last four digits.
        data.put("userName", "用户" + (cell == null ? userId : cell.substring(cell.length() - 4)));
        data.put("cell", cell);
        return BackendServer.ok(data);
    }

    /** app/items/<group>: the menu categories of that group. */
    private String items(BackendServer.Request request) {
        JSONArray group = server.cms().getJSONObject("menus").getJSONArray(request.path.substring("/app/items/".length()));
        return group == null ? null : BackendServer.ok(JSON.parse(server.fillBaseUrl(JSON.toJSONString(group))));
    }

    /** marketing/popup/query?pageKey=: the page's popup, shown to each device once; data null otherwise. */
    private String popup(BackendServer.Request request) {
        JSONObject popup = server.cms().getJSONObject("popups").getJSONObject(String.valueOf(request.param("pageKey")));
        String device = String.valueOf(request.param("deviceToken"));
        Set<String> shown = shownPopups.get(device);
        if (shown == null) {
            shown = new HashSet<>();
            shownPopups.put(device, shown);
        }
        if (popup == null || !shown.add(popup.getString("popupId"))) {
            return BackendServer.ok(null);
        }
        return BackendServer.ok(withBaseUrl(popup));
    }

    private Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            JSONObject newUser = server.cms().getJSONObject("mine").getJSONObject("newUser");
            account = new Account();
            account.coupons = newUser.getIntValue("coupons");
            account.points = newUser.getIntValue("points");
            account.orders.addAll(newUser.getJSONArray("orders").toJavaList(String.class));
            accounts.put(userId, account);
        }
        return account;
    }

    private JSONObject withBaseUrl(JSONObject content) {
        return JSON.parseObject(server.fillBaseUrl(content.toJSONString()));
    }

    private static JSONObject count(int count, String url) {
        JSONObject value = new JSONObject(true);
        value.put("count", count);
        value.put("url", url);
        return value;
    }

    private static int countOf(List<String> orders, String status) {
        int n = 0;
        for (String order : orders) {
            if (status.equals(order)) {
                n++;
            }
        }
        return n;
    }
}
