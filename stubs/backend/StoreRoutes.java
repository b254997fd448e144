// Stand-in for the app's backend server (not available): the nearby-store list (clinic/query) from stores.json, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSONObject;


/**
 * clinic/query -> {storeList, imageUrl}: every store in stores.json, with its coordinates, and the
 * list's header picture. The app sends no location and no page (StoreListApi), so the answer is the
 * whole list as stored; the app computes each distance itself.
 */
public final class StoreRoutes {

    private final BackendServer server;
    private final JSONObject stores;

    private StoreRoutes(BackendServer server) {
        this.server = server;
        this.stores = BackendServer.loadJson("stores.json");
    }

    public static void install(BackendServer s) {
        StoreRoutes routes = new StoreRoutes(s);
        s.route("/clinic/query", routes::query);
    }

    /** clinic/query: the stores, {{baseUrl}} in the header picture's address filled in. */
    private String query(BackendServer.Request request) {
        JSONObject data = new JSONObject(true);
        data.put("storeList", stores.getJSONArray("stores"));
        data.put("imageUrl", server.fillBaseUrl(stores.getString("imageUrl")));
        return BackendServer.ok(data);
    }
}
