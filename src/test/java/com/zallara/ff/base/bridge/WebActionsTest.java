/*
 * Drives the web container's JavaScript bridge end to end under Robolectric, posting module/action
 * messages the way page script does. Each test opens a BizWebViewActivity through the router and
 * takes the WebJsInterface registered on its shadow web view. Answers come back as a script
 * evaluated in the web view, shaped "action(json)"; call waits for that script and answer unwraps
 * its data object. setUp must initialise the app context, lifecycle, cache, router, components and
 * HTTP before the first page opens. Every call to open replaces web and js, so later calls always
 * go to the newest page.
 */
package com.zallara.ff.base.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.renvonia.common.router.Router;
import com.renvonia.medical.base.util.router.RouterAutoBowArrow;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.protocol.impl.share.view.*;
import com.zallara.ff.base.router.scheme.SchemeManager;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.*;

/** The page's JS calls of the title bar, web view, navigation, storage, share and request actions. */
@RunWith(RobolectricTestRunner.class)
public class WebActionsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private BizWebViewActivity page;
    private WebJsInterface js;
    private ShadowWebView web;

    @Before
    public void setUp() {
        backend.TestBackend.get();
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        // the app sets no scheme config: http(s) open in the web container (another test set one)
        AppComponent.getComponent().setSchemeConfig(null);
        // Clearing the static singleton makes the next use of SchemeManager build a new one from
        // the null scheme config set just above, instead of keeping a manager built by an earlier
        // test.
        ReflectionHelpers.setStaticField(SchemeManager.class, "instance", null);
        new RouterInitial().initRouter();
        new RouterAutoBowArrow().shoot();
        new AppComponentInitial().shoot();
        new HttpInitial().initHttp();
        // Every test starts on this address, and the relative urls in later calls resolve against
        // it.
        page = open("https://example.test/p");
    }

    /**
     * Router.execute only records a start intent on the shadow application, so the activity is
     * built from that intent and gets the url as if it had been launched.
     */
    private BizWebViewActivity open(String url) {
        Router.execute(app, url);
        BizWebViewActivity opened = Robolectric.buildActivity(BizWebViewActivity.class, started()).setup().get();
        idle();
        // The web view and its JS interface fields are re-pointed at the page just opened.
        web = shadowOf(opened.getWebView().getView());
        js = (WebJsInterface) web.getJavascriptInterface(LfWebViewFragment.JS_INTERFACE_NAME);
        return opened;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity in order.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String startedUrl() {
        return started().getStringExtra("url");
    }

    private static void idle() {
        // Advances the main looper clock by 300 ms and runs every task posted within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Calls module/action as the page does (params JSON, ' for "); returns the data of the answer. */
    private JSONObject call(String module, String action, String params) throws InterruptedException {
        // The action name also serves as the callback name, which is why the answer script starts
        // with "action(".
        js.postMessage(module, action, params.replace('\'', '"'), action);
        idle();
        // Polls up to 300 times, idling and sleeping 10 ms each time, for answers produced off the
        // main thread, such as the HTTP request; String.valueOf keeps a null before any evaluation
        // from failing.
        for (int i = 0; i < 300 && !String.valueOf(web.getLastEvaluatedJavascript()).startsWith(action + "("); i++) {
            idle();
            Thread.sleep(10);
        }
        return answer(action);
    }

    /**
     * Expects the last script to be "action({...})": for "refresh" it cuts from index 8 to the
     * closing parenthesis and parses the JSON between. If call timed out, the assertion fails and
     * shows the script it found instead.
     */
    private JSONObject answer(String action) {
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(action + "("));
        return JSON.parseObject(script.substring(action.length() + 1, script.length() - 1)).getJSONObject("data");
    }

    @Test
    public void webViewActionsChangeTitleBarAndPage() throws Exception {
        call("webview", "setTitle", "{'title':'问诊'}");
        assertEquals("问诊", page.getTitleBar().getTitleView().getText().toString());

        call("webview", "showOptionMenu", "{'title':'分享','onclick':'onShare'}");
        TextView menu = (TextView) page.getTitleBar().getRightContainer().getChildAt(0);
        assertEquals("分享", menu.getText().toString());
        menu.performClick();
        // The onclick name is run as a call with no arguments.
        assertEquals("onShare()", web.getLastEvaluatedJavascript());
        // an icon that is no picture data leaves the button blank, and it still works
        call("webview", "showOptionMenu", "{'icon':'share','onclick':'onShare'}");
        page.getTitleBar().getRightContainer().getChildAt(0).performClick();
        assertEquals("onShare()", web.getLastEvaluatedJavascript());

        call("webview", "hideOptionMenu", "{}");
        // The same menu TextView found earlier is hidden, while the back area on the left stays
        // visible until hideBack.
        assertFalse(menu.isShown());
        assertTrue(page.getTitleBar().getLeftContainer().isShown());
        call("webview", "hideBack", "{'hide':true}");
        assertFalse(page.getTitleBar().getLeftContainer().isShown());

        // "selected" is an index: 1 picks the second item, so its code "w" is answered and its
        // name becomes the title.
        JSONObject picked = call("webview", "setMenuTitle", "{'items':[{'name':'全部','code':'a'},{'name':'待诊','code':'w'}],'selected':1}");
        assertEquals("w", picked.getString("code"));
        assertEquals("待诊", page.getTitleBar().getTitleView().getText().toString());

        call("webview", "pullRefreshEnable", "{'enable':true}");
        assertTrue(page.findViewById(R.id.pull_web).isEnabled());
        call("webview", "openInCurrentWindow", "{'url':'q.html?x=1'}");
        assertEquals("https://example.test/q.html?x=1", web.getLastLoadedUrl());
        call("webview", "refresh", "{}");
        assertEquals(1, web.getReloadInvocations());
        assertTrue(call("webview", "screenShot", "{'size':0.5,'quality':0.8}").getString("screenShot").length() > 0);
        InputMethodManager keyboard = page.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(page.getWebView().getView(), 0);
        call("webview", "hideKeyBoard", "{}");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(0, call("webview", "dragBackEnable", "{'enable':false}").getIntValue("resultCode"));
        // The size answer is "width_height" of the screen; both forms are accepted because the
        // display size depends on the Robolectric configuration.
        assertTrue(call("events", "size", "{}").getString("size").matches("1080_1920|640_960"));

        // back pressed while the page listens: the page is told and stays
        call("webview", "backListen", "{'enable':true}");
        page.onBackPressed();
        assertEquals("WinJSBridge.trigger(\"clickback\")", web.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // back from a later page: to the page named (its url relative to this one), or this one
        BizWebViewActivity second = open("https://example.test/s");
        assertEquals(0, call("webview", "back", "{'url':'p'}").getIntValue("resultCode"));
        assertTrue(page.isFinishing());
        // With no url, the page that made the call is the one that finishes.
        call("webview", "back", "{}");
        assertTrue(second.isFinishing());
        BizWebViewActivity third = open("https://example.test/t");
        call("webview", "close", "{}");
        assertTrue(third.isFinishing());
    }

    @Test
    public void navigationActionsOpenRoutesAndPages() throws Exception {
        // a native route (the container route), answered once it ran
        call("navigation", "jumpNativePage", "{'url':'sykq://app.renvonia.com/container/open?url=https%3A%2F%2Fexample.test%2Fc'}");
        // The encoded url query parameter of the container route arrives decoded in the started
        // page's "url" extra.
        assertEquals("https://example.test/c", startedUrl());
        // a link relative to the page
        call("navigation", "jumpNativePage", "{'url':'d.html'}");
        assertEquals("https://example.test/d.html", startedUrl());
        // a marketing task opens where it leads
        assertEquals(0, call("task", "startExecute", "{'url':'https://example.test/task'}").getIntValue("resultCode"));
        assertEquals("https://example.test/task", startedUrl());
        // jumpAndClosePage both starts the target page and finishes the calling one.
        assertEquals(0, call("navigation", "jumpAndClosePage", "{'url':'e.html'}").getIntValue("resultCode"));
        assertEquals("https://example.test/e.html", startedUrl());
        assertTrue(page.isFinishing());
        call("navigation", "openURLOutside", "{'url':'https://example.test/out'}");
        Intent outside = started();
        // Action and data are compared as one string, so a failure shows both; the url goes to a
        // plain VIEW intent rather than to the web container.
        assertEquals(Intent.ACTION_VIEW + " https://example.test/out", outside.getAction() + " " + outside.getDataString());
        // relative to a page whose address ends in a folder
        open("https://example.test/app/");
        call("navigation", "jumpNativePage", "{'url':'d.html'}");
        assertEquals("https://example.test/app/d.html", startedUrl());
    }

    @Test
    public void storageLoadReturnsWhatSaveStoredPerCacheType() throws Exception {
        // All three cache types store under the same key "draft"; each load returning its own
        // "v1", "v2", "v3" shows the types do not overwrite one another.
        for (int type = 1; type <= 3; type++) {
            call("storage", "save", "{'key':'draft','value':'v" + type + "','type':" + type + "}");
        }
        for (int type = 1; type <= 3; type++) {
            assertEquals("v" + type, call("storage", "load", "{'key':'draft','type':" + type + "}").getString("data"));
        }
    }

    @Test
    public void requestActionAnswersWithTheServersData() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"count\":3}"));
        // Port 0 binds any free port on the loopback address; server.url below carries the port
        // that was actually chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        JSONObject answer = call("tools", "request", "{'url':'" + server.url("/unread") + "','params':{'uid':'u1'}}");
        // The server's JSON body comes back unchanged under "requestData".
        assertEquals(3, answer.getJSONObject("requestData").getIntValue("count"));
        // takeRequest blocks until the server has recorded the request; the params were sent as a
        // POST body.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("u1"));
        server.shutdown();
    }

    @Test
    public void shareActionsShowDialogsAndTellThePageTheResult() throws Exception {
        // the menu's channel: shared through Umeng, the page is told the channel picked
        call("share", "shareUrl", "{'shareTitle':'牙齿','shareLink':'https://example.test/a'}");
        // Clicking the first channel answers the page without any new postMessage, so answer reads
        // the result directly instead of going through call.
        click(dialog(ShareMenuDialog.class), 0);
        JSONObject picked = answer("shareUrl");
        assertEquals("wxhy 1", picked.getString("shareItem") + " " + picked.getString("task"));

        call("share", "shareImage", "{'shareItems':['poster'],'posterSource':'p1'}");
        // Choosing the first share item here, "poster", opens a SharePosterDialog fragment.
        click(dialog(ShareMenuDialog.class), 0);
        assertNotNull(dialog(SharePosterDialog.class));

        // Umeng share: the result code and channel reach the page
        JSONObject umeng = call("share", "share", "{'channel':'wxhy','title':'牙齿','link':'https://example.test/a'}");
        assertEquals("0 wxhy", umeng.getIntValue("resultCode") + " " + umeng.getString("channel"));
        // A share to "qq" with no title or link is answered with resultCode 1.
        assertEquals(1, call("share", "share", "{'channel':'qq'}").getIntValue("resultCode"));
    }

    /**
     * The item view comes straight from the adapter and gets clicked directly, so the click is
     * handled on the item view itself, not through the GridView's item click.
     */
    private static void click(ShareMenuDialog menu, int position) {
        GridView channels = menu.getView().findViewById(R.id.share_gridView);
        channels.getAdapter().getView(position, null, channels).performClick();
        idle();
    }

    /**
     * Returns the first fragment of the given type in the page's fragment manager, or null if
     * there is none.
     */
    private <T> T dialog(Class<T> type) {
        return type.cast(page.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null));
    }
}
