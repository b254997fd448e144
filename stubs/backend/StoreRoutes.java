// Stand-in for the app's backend server (not available): the nearby-store list (clinic/query) from stores.json, installed into BackendServer.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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
        this.stores = load();
    }

    public static void install(BackendServer s) {
        StoreRoutes routes = new StoreRoutes(s);
        s.route("/clinic/query", routes::query);
    }

    /** clinic/query: the stores, {{baseUrl}} in the header picture's address filled in. */
    private String query(BackendServer.Request request) {
        JSONObject data = new JSONObject(true);
        data.put("storeList", stores.getJSONArray("stores"));
        data.put("imageUrl", stores.getString("imageUrl").replace("{{baseUrl}}", server.baseUrl()));
        return BackendServer.ok(data);
    }

    private static JSONObject load() {
        try (InputStream in = StoreRoutes.class.getResourceAsStream("/backend/stores.json")) {
            if (in == null) {
                throw new IllegalStateException("backend/stores.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
