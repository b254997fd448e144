/*
 * Robolectric tests that drive the login module against the shared test backend: SMS login through
 * the phone and code pages, the router's login gate in front of a route, the privacy-consent
 * dialogs, and a web page's login bridge actions. setUp runs the app's initializers and
 * registrars, logs out, and registers the test on EventBus so bus event names land in said. It
 * then waits for the config sync to fill the login agreement and clears said. Robolectric does not
 * launch activities, so tests read the intent each screen started, build that screen themselves
 * and hand results back with receiveResult. Helpers idle the main looper so posted work runs.
 */
package com.renvonia.medical.service;

import static backend.TestBackend.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.common.router.annotation.*;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.base.view.input.CommonInputView;
import com.renvonia.medical.service.login.*;
import com.renvonia.medical.service.login2.LoginService;
import com.renvonia.medical.service.privacy.*;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.webview.WebJsInterface;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** SMS login through its route, session and login gate, privacy consent, the page's login actions. */
@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {
    /**
     * Empty activity opened by the gated route, so the test can check which class the router
     * started.
     */
    public static class Target extends Activity { }

    @RouterScheme("sykq")
    public interface Routes {
        @com.renvonia.common.router.annotation.Activity(Target.class) @Task(LoginRouterTask.class) @Path("t/gated") void gated();
    }

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Bus event names and callback markers in arrival order; tests compare the whole list, so its
     * order and length both matter.
     */
    private final List<String> said = new ArrayList<>();
    /**
     * Shared backend that the tests ask for the SMS code it issued and for its base URL.
     */
    private final backend.BackendServer server = backend.TestBackend.get();
    /**
     * Plain activity that starts each flow; its started intents and received results are driven
     * through its shadow.
     */
    private FragmentActivity caller;

    /**
     * Only receives while registered, which is between setUp and tearDown.
     */
    @Subscribe public void on(lib.frame.core.event.model.BusEvent event) { said.add(event.name); }

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new HttpInitial().initHttp();
        new RouterInitial().initRouter();
        // the service module's registrars as the app shoots them, then the launch's config sync
        for (String arrow : "login.export.Mis user.export.Mis code.export.Mis privacy.export.Mis app.export.Mis login.export.Router app.export.SyncConfig".split(" ")) {
            ((IAutoBowArrow) Class.forName("com.renvonia.medical.service." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        // Runs after every registrar in the loop above has shot.
        new AppComponentInitial().shoot();
        new com.zallara.ff.base.web.init.WebLibInit().shoot();
        // Each test starts logged out, whatever an earlier test stored.
        session().onLogout();
        // Registered only after the logout, so that logout's event never reaches said.
        EventBus.getDefault().register(this);
        caller = Robolectric.setupActivity(FragmentActivity.class);
        // Blocks until the sync started by the SyncConfig registrar has filled loginAgreement.
        waitFor(() -> MisManager.getService(com.renvonia.medical.service.app.config.ConfigService.class).getConfigInfo().loginAgreement != null);
        // Drops anything posted during startup, so each test sees only its own events.
        said.clear();
    }

    @After
    public void tearDown() {
        // Without this the test instance would keep receiving events after the test ends.
        EventBus.getDefault().unregister(this);
        // Turns logging back off, because the SMS test enables it.
        LogUtil.init(false, "LogUtil");
    }

    /**
     * The login2 service holds the session (token, phone, logged-in state); the login flow itself
     * is started through the other LoginService.
     */
    private static LoginService session() {
        return MisManager.getService(LoginService.class);
    }

    /**
     * Runs main-looper work due within 600 ms of fake time, so delayed posts also fire, not just
     * those already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }


    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Idles before the click so the view has settled, and after it so the reactions the click
     * posts have run.
     */
    private static void click(View view) {
        idle();
        view.performClick();
        idle();
    }

    @Test
    public void smsLoginThroughTheRouteStoresTheSessionAndAnswersTheCaller() throws Exception {
        // Logs under the tag "test" so the setAlias line can be found later in ShadowLog.
        LogUtil.init(true, "test");
        // The callback's marker must follow the login event in said.
        MisManager.getService(com.renvonia.medical.service.login.LoginService.class).login(caller, new LoginCallback() {
            @Override public void onSuccess() { said.add("success"); }
            @Override public void onCancel() { }
            @Override public void onFail() { }
        });
        // The intent the login flow asked for; the phone page is built from it so its extras
        // match.
        Intent asked = shadowOf(caller).getNextStartedActivity();
        Activity phonePage = Robolectric.buildActivity(LoginInputPhoneActivity.class, asked).setup().get();
        CommonInputView phone = phonePage.findViewById(R.id.input_login_input_phone_phone);
        // Seven digits are refused on the spot, with the invalid-number message.
        phone.setInputText("1380013");
        click(phonePage.findViewById(R.id.btn_login_input_phone_get_code));
        assertEquals("请输入正确的手机号码", text(phonePage.findViewById(R.id.tv_common_input_error_msg)));
        phone.setInputText("13800138000");
        click(phonePage.findViewById(R.id.btn_login_input_phone_get_code));
        // One-element array so the lambda can hand the started intent back out.
        Intent[] sent = {null};
        // The code request is asynchronous, so this polls until the phone page starts the code
        // page.
        waitFor(() -> (sent[0] = shadowOf(phonePage).getNextStartedActivity()) != null);

        Activity codePage = Robolectric.buildActivity(LoginInputCodeActivity.class, sent[0]).setup().get();
        // Agreement text on the code page, after the config sync has filled it.
        assertTrue(text(codePage.findViewById(R.id.tv_login_input_code_agreement)).contains("《用户协议》"));
        // a wrong code, agreement ticked: refused, the screen says so
        String code = server.smsCode("13800138000");
        CommonInputView input = codePage.findViewById(R.id.input_login_input_code_code);
        // Picks a wrong code that cannot match: a real code starting with 0 (for example 012345)
        // gets 111111, and any other code gets 000000.
        input.setInputText(code.startsWith("0") ? "111111" : "000000");
        View login = codePage.findViewById(R.id.btn_login_input_code_login);
        // The button stays disabled until the agreement box is ticked.
        assertFalse(login.isEnabled());
        View tick = codePage.findViewById(R.id.cb_login_input_code_agreement);
        // A down-up touch pair at point (1,1), inside the box, ticks it.
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        click(login);
        // The toast only appears once the backend's refusal has come back.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)));
        assertFalse(session().isLoggedIn());

        input.setInputText(code);
        click(login);
        // The code page finishes itself on success.
        waitFor(codePage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(codePage).getResultCode());
        // Phone and token are checked together in one string, so a mismatch shows both; the same
        // token must sit in the account cache.
        assertEquals("13800138000 " + session().getToken(), session().getPhone() + " " + CacheManager.accountCache.get("cache_key_login_token"));
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.startsWith("setAlias")));
        // Results go back in reverse order: the code page's result to the phone page, then the
        // phone page's result code to caller, which fires onSuccess.
        shadowOf(phonePage).receiveResult(sent[0], Activity.RESULT_OK, null);
        shadowOf(caller).receiveResult(asked, shadowOf(phonePage).getResultCode(), null);
        // Login event first, then the caller's success.
        assertEquals(List.of("event_user_login", "success"), said);
    }

    @Test
    public void loginGateAndLogout() {
        // Without this index the gated URL has no route.
        Router.addRouterIndex(Routes.class);
        // logged out: the login flow first, then the page
        Router.execute(caller, "sykq://x/t/gated");
        Intent asked = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginInputPhoneActivity.class.getName(), asked.getComponent().getClassName());
        // Logs in straight through the session, skipping the UI, before the OK result lets the
        // router continue to Target.
        session().onLogin("t-1", "13800138000");
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Target.class.getName(), shadowOf(caller).getNextStartedActivity().getComponent().getClassName());

        session().onLogout();
        // Logout removes the stored token.
        assertNull(CacheManager.accountCache.get("cache_key_login_token"));
        assertEquals(List.of("event_user_login", "event_user_logout"), said);
        Router.execute(caller, "sykq://x/t/gated");
        // A cancelled login ends the flow, so Target is never started.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void privacyConsentAskedUntilAgreedAndRefusalCloses() throws Exception {
        // Clears stored consent so the policy dialog must appear.
        CacheManager.deviceInfoCache.clear();
        PrivacyChecker checker = MisManager.getService(PrivacyChecker.class);
        PrivacyListener listener = new PrivacyListener() {
            @Override public void onAgree() { said.add("agree"); }
            @Override public void onEnd() { said.add("end"); }
        };
        checker.checkPolicy(caller, listener);
        // Passing null accepts the first showing dialog.
        Dialog policy = nextDialog(null);
        assertEquals("用户协议与隐私政策", text(policy.findViewById(R.id.dialog_title)));
        // The right button agrees; the listener then hears agree followed by end.
        policy.findViewById(R.id.dialog_btn_right).performClick();
        assertEquals(List.of("agree", "end"), said);
        // Consent is stored as the flag true and version 1, read back in one string.
        assertEquals("true 1", CacheManager.deviceInfoCache.get("cache_key_agree_privacy_policy", Boolean.class)
                + " " + CacheManager.deviceInfoCache.get("cache_key_privacy_policy_version", Integer.class));
        // With consent stored, the check calls the listener twice more without showing a dialog,
        // so the latest dialog is still the first one.
        checker.checkPolicy(caller, listener);
        waitFor(() -> said.size() == 4);
        assertSame(policy, ShadowDialog.getLatestDialog());

        // not agreed: refuse, second prompt, refuse again closes
        CacheManager.deviceInfoCache.clear();
        checker.checkPolicy(caller, listener);
        // A new policy dialog is awaited as one different from the first; its left button refuses.
        nextDialog(policy).findViewById(R.id.dialog_btn_left).performClick();
        Dialog prompt = nextDialog(policy);
        assertEquals("温馨提示", text(prompt.findViewById(R.id.dialog_title)));
        // Refusing the second prompt as well finishes the calling activity.
        prompt.findViewById(R.id.dialog_btn_left).performClick();
        assertTrue(caller.isFinishing());
    }

    /**
     * Polls until the latest dialog is a different one from before and is showing, then returns
     * it.
     */
    private static Dialog nextDialog(Dialog before) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageChecksLogsInAndOut() throws Exception {
        // Web page on a test URL; its WebView's shadow records scripts, loads and headers.
        BizWebViewActivity page = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        ShadowWebView web = shadowOf(page.getWebView().getView());
        idle();
        // Starts logged out.
        assertEquals("{\"isLogin\":false,\"resultCode\":0}", call(web, "isLogin", "{}"));
        // the login flow runs; once logged in the page loads the jump page as the user
        call(web, "login", "{'params':{'redirect':'https://mall.example.test/a'}}");
        session().onLogin("t-js", "13800138000");
        // The OK result lets the page finish its login action.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        // The login action's answer to the page reports resultCode 0.
        assertTrue(web.getLastEvaluatedJavascript().contains("\"resultCode\":0"));
        // The token is sent as a Bearer Authorization header on the load, not in the user agent.
        assertEquals("Bearer t-js", web.getLastAdditionalHttpHeaders().get("Authorization"));
        assertFalse(page.getWebView().getSettings().getUserAgentString().contains("Bearer"));
        assertEquals(server.baseUrl() + "duiba/goJumpUrl?redirect=https%3A%2F%2Fmall.example.test%2Fa", web.getLastLoadedUrl());

        assertEquals("{\"isLogin\":true,\"resultCode\":0}", call(web, "isLogin", "{}"));
        // Logout through the page ends the session and the user agent still carries no token.
        assertTrue(call(web, "logout", "{}").contains("\"resultCode\":0"));
        assertFalse(session().isLoggedIn());
        assertFalse(page.getWebView().getSettings().getUserAgentString().contains("Bearer"));
    }

    /** As the page's WinClient.postMessage, on the JavaBridge thread; the data of the answer. */
    private static String call(ShadowWebView web, String action, String params) throws InterruptedException {
        // The bridge object the page calls, looked up under the fragment's interface name.
        WebJsInterface js = (WebJsInterface) web.getJavascriptInterface(com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment.JS_INTERFACE_NAME);
        // Single quotes become double quotes, so the params are valid JSON; cb1 names the callback
        // in the answer.
        Thread bridge = new Thread(() -> js.postMessage("login", action, params.replace('\'', '"'), "cb1"));
        bridge.start();
        // Waits up to five seconds for the bridge thread, then idles so the answer posted to the
        // main thread runs.
        bridge.join(5000);
        idle();
        String script = web.getLastEvaluatedJavascript();
        // Drops the four leading characters and the trailing one around the JSON argument of the
        // evaluated script and returns its data field; null if nothing was evaluated.
        return script == null ? null : JSON.parseObject(script.substring(4, script.length() - 1)).getString("data");
    }
}
