// Stand-in for the app's backend server (not available): the customer-service dispatch, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * online/service/dispatch {prodCode, scene} -> the routing of the customer-service session
 * (sessionTitle and the Qiyu template, staff, group and robot ids) from the table in chat.json:
 * the row for the product and scene, else the product's row with an empty scene, else the default
 * row (both empty). A product the table does not know gets the default routing.
 */
public final class ChatRoutes {

    private final JSONArray table;

    private ChatRoutes() {
        table = BackendServer.loadJson("chat.json").getJSONArray("dispatch");
    }

    public static void install(BackendServer s) {
        ChatRoutes routes = new ChatRoutes();
        s.route("/online/service/dispatch", routes::dispatch);
    }

    private String dispatch(BackendServer.Request request) {
        String prodCode = request.param("prodCode");
        String scene = request.param("scene");
        if (prodCode == null) {
            return BackendServer.fail("PARAM_ERROR", "缺少产品编码");
        }
        JSONObject row = find(prodCode, scene == null ? "" : scene);
        if (row == null) row = find(prodCode, "");
        if (row == null) row = find("", "");
        JSONObject data = new JSONObject(true);
        data.putAll(row);
        data.remove("prodCode");
        data.remove("scene");
        return BackendServer.ok(data);
    }

    private JSONObject find(String prodCode, String scene) {
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (prodCode.equals(row.getString("prodCode")) && scene.equals(row.getString("scene"))) {
                return row;
            }
        }
        return null;
    }
}
