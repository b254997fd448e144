/*
 * Tests the app's HTTP client against a test backend: request headers and parameters, view-state
 * updates driven by a callback, handling of an expired login, and the DMS config fetch. setUp
 * repeats the app's start order (context, lifecycle, caches, a fake login service, HTTP), then
 * adds two backend routes. Responses arrive asynchronously, so each test waits with await, which
 * idles the main looper while it polls. The fake login service reports logged-in until its
 * onLogout runs, which is how the expiry test sees the logout.
 */
package com.renvonia.medical.base.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.renvonia.common.base.page.state.PageViewModel;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;
import com.zallara.ff.base.initial.HttpInitial;
import com.zallara.ff.base.page.dialog.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /**
     * Shared backend whose routes setUp adds for each test.
     */
    private final BackendServer server = TestBackend.get();
    /**
     * Synchronized, because callbacks may add results from another thread while await polls the
     * list.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());
    /**
     * Flipped to true only by the fake service's onLogout; the expiry test resets it each round.
     */
    private boolean loggedOut;

    @Before
    public void setUp() {
        // What InitialTask does before the first request: context, lifecycle, caches, login service, http.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        // The token "tk1" returned here is the one the first test finds in the User-Agent.
        MisManager.register(LoginService.class, new LoginService() {
            public boolean isLoggedIn() { return !loggedOut; }
            public String getPhone() { return "13800000000"; }
            public String getToken() { return "tk1"; }
            public void onLogin(String token, String phone) { }
            public void onLogout() { loggedOut = true; }
        });
        new HttpInitial().initHttp();
        // Echoes what the server received; x=no turns the reply into a business failure with code
        // E1 and message "bad x".
        server.route("/net/echo", r -> {
            JSONObject echo = new JSONObject();
            echo.put("method", r.method);
            echo.put("ua", r.header("User-Agent"));
            echo.put("device", r.param("device"));
            echo.put("x", r.param("x"));
            return "no".equals(r.param("x")) ? BackendServer.fail("E1", "bad x") : BackendServer.ok(echo);
        });
        // Always fails with E100001, the code the expiry test expects to raise the offline dialog.
        server.route("/net/expired", r -> BackendServer.fail("E100001", "expired"));
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so callbacks posted to it run; a
     * final idle and check catches a result that came in just at the deadline.
     */
    private void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.call());
    }

    @Test
    public void getAndPostCarryHeaderAndParamsAndDriveViewState() throws Exception {
        new HttpClient().get(ApiConfig.BASE_URL + "net/echo", Collections.singletonMap("x", "1"),
                new SilentCallback<JSONObject>() {
                    protected void onHttpBizSuccess(JSONObject data) { got.add(data); }
                });
        await(() -> got.size() == 1);
        JSONObject echo = (JSONObject) got.get(0);
        assertEquals("GET", echo.getString("method"));
        assertEquals("Android", echo.getString("device"));
        assertEquals("1", echo.getString("x"));
        // The token travels inside the User-Agent header as ";Authorization:Bearer tk1;", not in a
        // separate header.
        assertTrue(echo.getString("ua"), echo.getString("ua").contains(";Authorization:Bearer tk1;"));

        PageViewModel page = new PageViewModel();
        List<Object> states = new ArrayList<>();
        // Hidden states are recorded as "hidden" and visible ones as their message, so the list
        // gives the full loading sequence.
        page.pageData.viewStateData.observeForever(s -> states.add(s.visible ? s.message : "hidden"));
        page.pageData.messageEvent.observeForever(m -> states.add("msg:" + m.text));
        // "2" succeeds; "no" makes the backend reply with failure E1.
        for (String x : new String[]{"2", "no"}) {
            new HttpClient().post(ApiConfig.BASE_URL + "net/echo", Collections.singletonMap("x", (Object) x),
                    new ViewStateCallback<JSONObject>(page) {
                        protected boolean onHttpBizFail(BaseHttpResponse<JSONObject> r) { return false; }
                        protected ViewState defineLoading() { return ViewState.loading(); }
                        protected boolean showRetryView() { return false; }
                        protected void onHttpBizSuccess(JSONObject data) { got.add(data); }
                    });
            // Only successes add to got, so its size stays 2 in the failing round and the wait
            // ends on the "msg:bad x" state.
            await(() -> got.size() == 2 && states.contains(x.equals("2") ? "hidden" : "msg:bad x"));
        }
        echo = (JSONObject) got.get(1);
        assertEquals("POST", echo.getString("method"));
        assertEquals("Android", echo.getString("device"));
        assertEquals("2", echo.getString("x"));
        // Each request shows the loading state and hides it; the failure then adds its message as
        // a message event.
        assertEquals("[加载中..., hidden, 加载中..., hidden, msg:bad x]", states.toString());
        // The failed request leaves the page status with code -3.
        assertEquals(-3, page.pageEvents.statusInfo.getValue().code);
    }

    @Test
    public void expiredLoginShowsOfflineDialogAndLogsOut() throws Exception {
        // A resumed activity is needed to host the dialog fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int i = 0; i < 2; i++) { // the dispatcher is free again for a later expiry
            loggedOut = false;
            new HttpClient().get(ApiConfig.BASE_URL + "net/expired", new SilentCallback<JSONObject>() {
                protected void onHttpBizSuccess(JSONObject data) { got.add("success"); }
                // Neither callback may run for an expired login: got stays empty (checked at the
                // end).
                protected boolean onHttpBizFail(BaseHttpResponse<JSONObject> r) { return got.add("fail"); }
            });
            await(() -> activity.getSupportFragmentManager().getFragments().size() == 1);
            CommonDialog dialog = (CommonDialog) activity.getSupportFragmentManager().getFragments().get(0);
            // Logout waits for the dialog button; showing the dialog alone does not log out.
            assertFalse(loggedOut);
            dialog.getDialog().findViewById(com.zallara.ff.base.R.id.dialog_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loggedOut);
            // The click also dismisses the dialog, leaving no fragments for the next round's count
            // of one.
            assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        }
        assertTrue(got.isEmpty());
    }

    @Test
    public void dmsFetchesConfigEntryByDigest() throws Exception {
        List<Object> results = new ArrayList<>();
        // Minor 187 yields an entry whose newVer is "1.5.4"; 999 yields null, which still counts
        // as a result.
        for (int minor : new int[]{187, 999}) {
            ApiClient.getInstance().fetchWithParams(76, minor, UrlBuilder.defaultParams(),
                    new ResultCallback<JSONObject>() {
                        public void onResult(JSONObject data) { results.add(data); }
                    });
            // Each round waits for its own result, so results keep the order 187 then 999.
            await(() -> results.size() == (minor == 187 ? 1 : 2));
        }
        assertEquals("1.5.4", ((JSONObject) results.get(0)).getString("newVer"));
        assertNull(results.get(1));
    }
}
