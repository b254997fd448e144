/*
 * Tests routing against a scheme config with scheme "sykq" and host "app.renvonia.com" whose
 * handler records each URL it is given. setUp installs that config, clears the SchemeManager
 * singleton so it is rebuilt from it, starts the router, registers the test route interface and
 * the app's own registrar, and creates a resumed host activity. The first test checks that routes
 * start TargetActivity with extras typed by their @Param declarations and that a result comes back
 * with the @RequestCode value. The second checks a login task that blocks until the account is
 * logged in, a container route that forwards an encoded URL, a foreign URL going to the scheme
 * handler, and failure on an unknown path.
 */
package com.renvonia.common.router;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RequestCode;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.base.util.router.RouterAutoBowArrow;
import com.renvonia.medical.service.login.LoginCallback;
import com.renvonia.medical.service.login.LoginService;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.RouterInitial;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.router.scheme.SchemeConfig;
import com.zallara.ff.base.router.scheme.SchemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Route target only; tests inspect the started intents and never run it.
     */
    public static class TargetActivity extends Activity {
    }

    /** Annotated like the app's *RouterApi interfaces; its host differs from SchemeManager's. */
    @RouterHost("app.test.example")
    @RouterScheme("sykq")
    public interface TestRouterApi {
        @Path("routertest/page")
        @com.renvonia.common.router.annotation.Activity(TargetActivity.class)
        @RequestCode(7)
        void open(@Param("x") int x, @Param("ok") boolean ok, @Param("ids") int[] ids);

        @Path("routertest/mine")
        @com.renvonia.common.router.annotation.Activity(TargetActivity.class)
        @Task(LoginRouterTask.class)
        void openMine();
    }

    public static class Account implements com.renvonia.medical.service.login2.LoginService {
        boolean loggedIn;
        public boolean isLoggedIn() { return loggedIn; }
        public String getPhone() { return null; }
        public String getToken() { return null; }
        public void onLogin(String token, String phone) { }
        public void onLogout() { }
    }

    /**
     * Counts successes and keeps only the latest failure, which is never cleared.
     */
    static class Result implements OnRouterResult {
        int success;
        Exception failure;
        public void onSuccess() { success++; }
        public void onFailure(Exception e) { failure = e; }
    }

    /**
     * Every URL handed to the scheme handler built in setUp.
     */
    private final List<String> httpUrls = new ArrayList<>();
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppComponent.getComponent().setSchemeConfig(new SchemeConfig() {
            public String getScheme() { return "sykq"; }
            public String getHost() { return "app.renvonia.com"; }
            public ISchemeHandler getSchemeHandler() {
                return (context, url, result) -> httpUrls.add(url);
            }
            public String resolveUrl(String url) { return null; }
        });
        // SchemeManager reads the config once; start from a fresh one
        Field instance = SchemeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static field, so the target object is null; the next use builds a new SchemeManager that
        // reads this test's config.
        instance.set(null, null);
        new RouterInitial().initRouter();
        // Makes the test interface's paths resolvable; RouterAutoBowArrow then registers the app's
        // own routes.
        Router.addRouterIndex(TestRouterApi.class);
        new RouterAutoBowArrow().shoot();
        // setup drives the activity through create, start and resume so it can start activities
        // and receive results.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent nextStarted() {
        // Pops the next recorded started intent; null when none, which is how the tests check that
        // nothing started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routeStartsActivityWithTypedExtrasAndReturnsResult() {
        // Short path with no scheme; "1" in the query arrives as int extra 1 because x is declared
        // int.
        RouteNavigator.navigate(host, "routertest/page?x=1");
        Intent intent = nextStarted();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("x", 0));

        String url = RouteUrl.builderForRoute("routertest/page").putInt("x", 3).putBoolean("ok", true)
                .putIntArray("ids", new int[]{4, 5}).toString();
        assertTrue(url, url.startsWith("sykq://app.renvonia.com/routertest/page?"));
        List<Integer> codes = new ArrayList<>();
        // The callback gets the request code, the result code and the result data, in that order.
        RouteNavigator.navigateForResult(host, url, (activity, requestCode, resultCode, data) -> {
            codes.add(requestCode);
            codes.add(resultCode);
            codes.add(data.getIntExtra("picked", 0));
        });
        intent = nextStarted();
        assertEquals(3, intent.getIntExtra("x", 0));
        assertTrue(intent.getBooleanExtra("ok", false));
        assertArrayEquals(new int[]{4, 5}, intent.getIntArrayExtra("ids"));

        // Feeds RESULT_OK and picked=9 back to the host as if TargetActivity had finished; idling
        // delivers the callback, giving [7, RESULT_OK, 9], where 7 comes from @RequestCode.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("picked", 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(7, Activity.RESULT_OK, 9), codes);
    }

    @Test
    public void loginTaskHandlerSchemeAndUnknownRoute() throws Exception {
        MisManager.register(com.renvonia.medical.service.login2.LoginService.class, Account.class);
        Account account = (Account) MisManager.getService(com.renvonia.medical.service.login2.LoginService.class);
        // Registered by class, yet getService returns the same instance each time, so setting
        // loggedIn on account changes what the login task sees.
        assertSame(account, MisManager.getService(com.renvonia.medical.service.login2.LoginService.class));
        List<Context> loginAsked = new ArrayList<>();
        // The other LoginService: records the activity it is asked with, then cancels at once.
        MisManager.register(LoginService.class, new LoginService() {
            public void login(Activity activity, LoginCallback callback) {
                loginAsked.add(activity);
                callback.onCancel();
            }
            public void login(LoginCallback callback) { login(null, callback); }
        });

        String mine = RouteUrl.toUrl("routertest/mine");
        Result result = new Result();
        // Not logged in, so the task asks for a login with the host activity; the cancel ends in
        // onFailure and no activity starts.
        RouteNavigator.navigate(host, mine, result);
        assertEquals(List.of(host), loginAsked);
        assertNotNull(result.failure);
        assertNull(nextStarted());

        account.loggedIn = true;
        result = new Result();
        RouteNavigator.navigate(host, mine, result);
        assertEquals(1, result.success);
        assertEquals(TargetActivity.class.getName(), nextStarted().getComponent().getClassName());

        // ContainerRouterApi (registered by the app's RouterAutoBowArrow) hands the url to its handler
        result = new Result();
        // The inner URL is encoded so its own ? and = stay inside the outer url parameter; it
        // names the test host and x=5, which reach the started intent.
        Router.execute(host, "sykq://app.renvonia.com/container/open?url="
                + URLEncoder.encode("sykq://app.test.example/routertest/page?x=5", "UTF-8"), result);
        assertEquals(1, result.success);
        assertEquals(5, nextStarted().getIntExtra("x", 0));

        result = new Result();
        // Not a route URL, so it goes to the scheme handler, whose lambda only records it and
        // never reports to result.
        Router.execute(host, "https://example.org/a?b=1", result);
        assertEquals(List.of("https://example.org/a?b=1"), httpUrls);

        // result is reused, but the https call set nothing on it, so a non-null failure here comes
        // from the unknown path.
        Router.execute(host, RouteUrl.toUrl("routertest/none"), result);
        assertNotNull(result.failure);
        assertNull(nextStarted());
    }
}
