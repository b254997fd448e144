/*
 * Robolectric tests of the app's web container, wired up in setUp with the initialisers the app
 * runs after consent. Pages are reached through the router: an http URL, a container/open route,
 * or a local folder. The page's JS object is called from a separate thread, as the JavaBridge
 * would, with module/action pairs that answer through a "cb" callback. Native events (shake, back,
 * option menu, activity results, file chooser, lifecycle) must reach the page as scripts.
 * ScriptLog records every evaluated script across the whole run, and post() clears it before each
 * call so it returns only that call's scripts.
 */
package com.zallara.ff.base.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import app.web.callback.Callback2;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.router.Router;
import com.renvonia.medical.base.util.router.RouterAutoBowArrow;
import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.bridge.core.JsProtocolCache;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.http.HttpClientHolder;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.initial.HttpInitial;
import com.zallara.ff.base.initial.RouterInitial;
import com.zallara.ff.base.permission.PermissionType;
import com.zallara.ff.base.router.scheme.SchemeManager;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.web.biz.activity.NormalWebViewActivity;
import com.zallara.ff.base.web.init.WebLibInit;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebContainerTest.ScriptLog.class)
public class WebContainerTest {
    /** Keeps every script the page was given (Robolectric keeps only the last). */
    @Implements(android.webkit.WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static, because Robolectric makes one shadow per WebView while the tests need one log
         * across pages. Nothing clears it except post() and the tests themselves.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps Robolectric's own last-script record, which
            // getLastEvaluatedJavascript reads.
            super.evaluateJavascript(script, callback);
        }
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity that router calls start from, rebuilt for each test.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // as the app starts after consent; the app sets no scheme config (an earlier test may have)
        AppContext.init(app);
        CacheManager.init(app);
        // Clears the scheme config first, then the SchemeManager singleton's static field through
        // reflection, so a manager built under another test's config is not reused.
        AppComponent.getInstance().setSchemeConfig(null);
        java.lang.reflect.Field f = SchemeManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The initialisers run in the app's order, and the host is built only after all of them
        // have run.
        new AppComponentInitial().shoot();
        new HttpInitial().initHttp();
        new RouterInitial().initRouter();
        new RouterAutoBowArrow().shoot();
        new WebLibInit().shoot();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Takes and removes the next started intent, so each call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    private static ShadowWebView web(BizWebViewActivity page) {
        // The shadow of the page's underlying android WebView, which ScriptLog stands behind.
        return shadowOf(page.getWebView().getView());
    }

    @Test
    public void httpUrlContainerRouteAndLocalFolderOpenTheWebPage() throws Exception {
        // a login answer's cookie goes with the pages
        MockWebServer server = new MockWebServer();
        // A Set-Cookie answer to a real request through the app's HTTP client is how a session
        // cookie gets stored.
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=s1").setBody("ok"));
        HttpClientHolder.getClient().get(server.url("/login").toString()).execute(String.class);
        server.shutdown();
        // The URL reuses the shut-down server's address, so its cookie domain matches the one the
        // login stored.
        String url = server.url("/shop?title=Shop&fullStyle=1&black=false").toString();
        // An http URL routes to BizWebViewActivity, with query parameters turned into extras:
        // fullStyle stays the string "1", and black is parsed into boolean false. The default of
        // true in the check shows the false came from the URL.
        Router.execute(host, url);
        Intent intent = nextStarted();
        assertEquals(BizWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("fullStyle"));
        assertFalse(intent.getBooleanExtra("black", true));
        BizWebViewActivity page = Robolectric.buildActivity(BizWebViewActivity.class, intent).setup().get();
        ShadowWebView web = web(page);
        assertEquals(url, web.getLastLoadedUrl());
        String ua = page.getWebView().getView().getSettings().getUserAgentString();
        // The user agent carries " lyWb;" followed by the app's versionName and then "
        // WinClient/".
        assertTrue(ua, ua.contains(" lyWb;" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + " WinClient/"));
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url).contains("sid=s1"));
        // the page's own title gives way to the one in the url
        web.getWebChromeClient().onReceivedTitle(page.getWebView().getView(), "page title");
        assertEquals("Shop", page.getTitleBar().getTitleView().getText().toString());

        // container/open decodes its url parameter and opens the same activity with that URL
        // unchanged.
        Router.execute(host, "sykq://app.renvonia.com/container/open?url=" + URLEncoder.encode(url, "UTF-8"));
        Intent routed = nextStarted();
        assertEquals(intent.getComponent(), routed.getComponent());
        assertEquals(url, routed.getStringExtra("url"));

        intent = BizWebViewActivity.getIntent(host, null, "/data/h5/app", "index.html");
        page = Robolectric.buildActivity(BizWebViewActivity.class, intent).setup().get();
        assertEquals("file:///data/h5/app/index.html", web(page).getLastLoadedUrl());
        page.onBackPressed(); // no page to go back to
        assertTrue(page.isFinishing());
    }

    /** A page action that asks another screen for a result, as pay or face verify do. */
    public static class PickAction extends BaseJsAction<Object> {
        /**
         * Claims request code 4242, the same code it starts its activity with below, so the result
         * with that code comes back to this action.
         */
        @Override public int[] useCode() { return new int[]{4242}; }

        @Override protected Callback2 doExecute(WebContainer web, Callback2 cb, Object data) {
            web.startActivityForResult(new Intent("test.PICK"), 4242);
            // Returning cb without answering leaves the page's callback open until the result
            // comes back.
            return cb;
        }

        @Override protected void onActivityResult(WebContainer web, Callback2 cb, int requestCode, int resultCode, Intent data) {
            // success() wraps the value as {"code":0,"data":…}, as the assertion on "Ann" shows.
            success(cb, data.getStringExtra("name"));
        }
    }

    /** Calls the page's JS object as the page does, from the web view's JavaBridge thread. */
    private static String post(Object js, String module, String action, String params) throws Exception {
        // Cleared first, so the returned text holds only the scripts this one call caused.
        ScriptLog.scripts.clear();
        Thread bridge = new Thread(() -> ((WebJsInterface) js).postMessage(module, action, params, "cb"));
        bridge.start();
        // join waits for the bridge thread, and idle then runs whatever it posted to the main
        // thread.
        bridge.join();
        idle();
        return String.join("; ", ScriptLog.scripts);
    }

    @Test
    public void pageCallsAnswerAndNativeEventsAndResultsReachThePage() throws Exception {
        List<ActionBean> actions = new ArrayList<>(JsProtocolCache.getProtocolList());
        ActionBean pick = new ActionBean();
        pick.setModule("test");
        pick.setAction("pick");
        pick.setHandler(PickAction.class.getName());
        pick.setParamType(Object.class.getName());
        actions.add(pick);
        // The protocol list, with test.pick added, goes into the cache under "cache_js_protocol"
        // before the page is built, so the page's dispatcher can find the new action.
        CacheManager.secondaryCache.put("cache_js_protocol", actions);
        ActivityController<BizWebViewActivity> controller = Robolectric.buildActivity(BizWebViewActivity.class,
                BizWebViewActivity.getIntent(app, "https://h5.example.org/a")).setup();
        BizWebViewActivity page = controller.get();
        // Right after setup the last script the page got is the onpageshow event.
        assertEquals("WinJSBridge.trigger(\"onpageshow\")", web(page).getLastEvaluatedJavascript());
        Object js = web(page).getJavascriptInterface(LfWebViewFragment.JS_INTERFACE_NAME);

        // A save and then a load with the same key round-trip the value, each answering code 0. An
        // unknown action answers code 2 with no data.
        assertEquals("cb({\"code\":0,\"data\":{\"resultCode\":0}})", post(js, "storage", "save", "{\"key\":\"k\",\"value\":\"v1\"}"));
        assertEquals("cb({\"code\":0,\"data\":{\"data\":\"v1\",\"resultCode\":0}})", post(js, "storage", "load", "{\"key\":\"k\"}"));
        assertEquals("cb({\"code\":2})", post(js, "storage", "nope", "{}"));

        SensorManager sensors = page.getSystemService(SensorManager.class);
        // An accelerometer is added before enableshake, so the call finds a sensor to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        post(js, "device", "enableshake", "{}");
        ScriptLog.scripts.clear();
        // A single reading of 40 on the x axis is enough to count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{40, 0, 0}).build());
        assertEquals("WinJSBridge.trigger(\"ondeviceshake\")", ScriptLog.scripts.get(0));

        post(js, "webview", "backListen", "{\"enable\":true}");
        // With backListen on, back is handed to the page as clickback instead of finishing the
        // activity.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals("WinJSBridge.trigger(\"clickback\")", web(page).getLastEvaluatedJavascript());

        post(js, "webview", "showOptionMenu", "{\"title\":\"Share\",\"onclick\":\"onShareTap\"}");
        // showOptionMenu puts a view first in the title bar's right container, and clicking it
        // calls the named page function with no arguments.
        page.getTitleBar().getRightContainer().getChildAt(0).performClick();
        assertEquals("onShareTap()", web(page).getLastEvaluatedJavascript());

        // a result goes back to the action that asked, and the gallery answers the page's file input
        post(js, "test", "pick", "{}");
        // The action's intent was started for a result through the page.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Ann"));
        assertEquals("cb({\"code\":0,\"data\":\"Ann\"})", web(page).getLastEvaluatedJavascript());

        // Granting the required permissions and mounting storage let the file chooser go straight
        // to its source dialog.
        shadowOf(app).grantPermissions(PermissionType.REQUIRED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Uri[]> chosen = new ArrayList<>();
        web(page).getWebChromeClient().onShowFileChooser(page.getWebView().getView(), chosen::add, null);
        idle();
        // Item 1 of the dialog is the gallery, which the ACTION_PICK check confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        // The picked URI is handed to the chooser's callback as a one-element array.
        assertEquals(Uri.parse("content://media/7"), chosen.get(0)[0]);

        // Pausing and then stopping the page sends onpagehide.
        controller.pause().stop();
        assertEquals("WinJSBridge.trigger(\"onpagehide\")", web(page).getLastEvaluatedJavascript());
        ScriptLog.scripts.clear();
        controller.destroy();
        // Destroy sends exactly one script, onunload, and nothing after it.
        assertEquals(List.of("WinJSBridge.trigger(\"onunload\")"), ScriptLog.scripts);
    }

    @Test
    public void normalWebViewActivityShowsTheUrl() {
        NormalWebViewActivity page = Robolectric.buildActivity(NormalWebViewActivity.class,
                NormalWebViewActivity.getIntent(app, "https://h5.example.org/plain")).setup().get();
        android.webkit.WebView view = page.findViewById(com.zallara.ff.base.R.id.webView);
        // NormalWebViewActivity loads the URL straight into the plain WebView with id webView.
        assertEquals("https://h5.example.org/plain", shadowOf(view).getLastLoadedUrl());
    }
}
