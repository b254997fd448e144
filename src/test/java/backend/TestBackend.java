package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.initial.HttpInitial;
import com.zallara.ff.base.initial.RouterInitial;
import com.zallara.ff.base.router.scheme.SchemeManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** One backend stand-in for the whole test JVM; points the app's base URL settings at it on first use. */
public final class TestBackend {
    private static BackendServer server;

    /** Call before ApiConfig or EnvConfig is first touched. Tests may add routes to it. */
    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("renvonia.api.baseUrl", server.baseUrl());
            System.setProperty("zallara.dms.baseUrl", server.dmsBaseUrl());
            System.setProperty("renvonia.megvii.host", ServiceRoutes.megviiHost(server));
            System.setProperty("renvonia.upload.url", ConsultRoutes.uploadUrl(server));
        }
        return server;
    }

    /** Idles the main looper until done (the stand-in answers on its own threads); fails after about 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What the app sets up after consent: contexts, caches, HTTP, the router with no scheme config left by another
     *  test, the registrars named (space-separated, under com.renvonia.medical, without "AutoBowArrow"), the app component. */
    public static void init(Application app, String arrows) throws Exception {
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new HttpInitial().initHttp();
        AppComponent.getComponent().setSchemeConfig(null);
        ReflectionHelpers.setStaticField(SchemeManager.class, "instance", null);
        new RouterInitial().initRouter();
        for (String arrow : arrows.split(" ")) {
            if (!arrow.isEmpty()) ((IAutoBowArrow) Class.forName("com.renvonia.medical." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        new AppComponentInitial().shoot();
    }

    /** The SMS login of the phone against the stand-in; the login's data (token, userId). */
    public static JSONObject smsLogin(BackendServer server, String cell) throws Exception {
        String sms = data(server, "sms/sendSms?smsType=login&cell=" + cell).getString("smsToken");
        return data(server, "user/operate/login?cell=" + cell + "&smsCode=" + server.smsCode(cell) + "&smsToken=" + sms);
    }

    /** The SMS login, stored as the login screen stores it (user id, then LoginService); the login's data (token, userId). */
    public static JSONObject login(BackendServer server, String cell) throws Exception {
        JSONObject login = smsLogin(server, cell);
        CacheManager.accountCache.put("user_id", login.getString("userId"));
        MisManager.getService(LoginService.class).onLogin(login.getString("token"), cell);
        return login;
    }

    /** A request to the stand-in as the signed-in app makes it (bearer token if any; a JSON body makes it a POST); the answer's body. */
    public static String call(BackendServer server, String token, String path, String json) throws Exception {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(server.baseUrl() + path);
        if (token != null) request.header("Authorization", "Bearer " + token);
        if (json != null) request.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json));
        return new okhttp3.OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** A file uploaded as the app uploads it (Qiniu's form upload under the user's upload token); its key. */
    public static String upload(BackendServer server, String token, String name, byte[] file) throws Exception {
        JSONObject up = JSON.parseObject(call(server, token, "user/familyalbum/acquireToken?tokenType=UPLOAD", null)).getJSONObject("data");
        String key = up.getString("keyPrefix") + name;
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ConsultRoutes.uploadUrl(server)).post(new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM).addFormDataPart("token", up.getString("token")).addFormDataPart("key", key)
                .addFormDataPart("file", name, okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), file)).build()).build()).execute();
        return key;
    }

    /** The bytes served at an address. */
    public static byte[] bytes(String url) throws Exception {
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static JSONObject data(BackendServer server, String path) throws Exception {
        return JSON.parseObject(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + path).build())
                .execute().body().string()).getJSONObject("data");
    }
}
