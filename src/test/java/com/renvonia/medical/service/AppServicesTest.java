/*
 * Exercises config sync, update, payment and face verification the way a web page reaches them,
 * through the JavaScript interface of a BizWebViewActivity set up before each test. call() sends a
 * module, action and JSON params from a separate thread with a numbered callback name. answer()
 * waits until the page's last evaluated script is that callback, then returns the data object
 * inside it. setUp initialises the app context, cache, service registries, HTTP, router and web
 * library before the page is built.
 */
package com.renvonia.medical.service;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.*;

import androidx.fragment.app.*;

import com.alibaba.fastjson.*;
import com.alipay.sdk.app.PayTask;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.app.config.ConfigService;
import com.renvonia.medical.service.app.export.SyncConfigAutoBowArrow;
import com.renvonia.medical.service.login.LoginInputCodeActivity;
import com.renvonia.medical.service.update.UpdateChecker;
import com.renvonia.medical.wxapi.WXPayEntryActivity;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.web.init.WebLibInit;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.function.BooleanSupplier;

import backend.*;

/** App config, update, pay and face verify, set up as the app is after consent. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final BackendServer server = TestBackend.get();
    private BizWebViewActivity page;
    private WebJsInterface js;
    /**
     * Counts call() invocations to number callbacks; each test gets a new instance, so the count
     * starts at zero.
     */
    private int calls;

    @Before
    public void setUp() {
        AppContext.init(app);
        CacheManager.init(app);
        new com.renvonia.medical.service.app.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.code.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.login.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.update.export.MisAutoBowArrow().shoot();
        new com.renvonia.medical.service.user.export.MisAutoBowArrow().shoot();
        new HttpInitial().initHttp();
        new RouterInitial().initRouter();
        new AppComponentInitial().shoot();
        new WebLibInit().shoot();
        page = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        // Runs the work posted while the page was set up, before the interface is read from the
        // web view shadow.
        idle();
        js = (WebJsInterface) shadowOf(page.getWebView().getView()).getJavascriptInterface(LfWebViewFragment.JS_INTERFACE_NAME);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs due main-thread work until cond holds; never advances the clock. */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 10 seconds of wall time. Each round asserts the deadline, idles the
        // looper, then sleeps 20 ms so other threads can post their answers.
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Asks as the page does (WinClient.postMessage, JavaBridge thread); returns its answer's data. */
    private JSONObject call(String module, String action, String params) throws InterruptedException {
        // The pre-increment makes a test's first callback "cb1", the next "cb2", and so on.
        String cb = "cb" + ++calls;
        Thread bridge = new Thread(() -> js.postMessage(module, action, params, cb));
        bridge.start();
        bridge.join(5000);
        return answer(cb);
    }

    private JSONObject answer(String cb) throws InterruptedException {
        // String.valueOf turns a null script into "null", so the wait stays false until some
        // script has been evaluated.
        await(() -> String.valueOf(script()).startsWith(cb + "("));
        // Strips the callback name, its "(" and the closing ")", so "cb2({...})" becomes "{...}";
        // the data field of that object is returned.
        return JSON.parseObject(script().substring(cb.length() + 1, script().length() - 1)).getJSONObject("data");
    }

    private String script() {
        return shadowOf(page.getWebView().getView()).getLastEvaluatedJavascript();
    }

    private DialogFragment shown() {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog is showing count; the first such fragment is
            // returned, or null if there is none.
            Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (d != null && d.isShowing()) return (DialogFragment) f;
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void configSyncedAtLaunchReachesItsCallers() throws Exception {
        // Running this registration starts the config sync, and the wait below ends once the sync
        // has filled in the customer service time.
        new SyncConfigAutoBowArrow().shoot();
        ConfigService config = MisManager.getService(ConfigService.class);
        await(() -> config.getCustomerServiceTime() != null);
        assertEquals("400-000-0000,010-0000-0000", config.getCustomerServicePhones());
        assertEquals(server.baseUrl() + "page/certificate", config.getConfigInfo().certificate);
        LoginInputCodeActivity login = Robolectric.buildActivity(LoginInputCodeActivity.class,
                LoginInputCodeActivity.getIntent(app, "13800000000", "t")).setup().get();
        // The code screen's agreement line is checked after the sync has completed.
        TextView agreement = login.findViewById(R.id.tv_login_input_code_agreement);
        assertEquals("我已阅读并同意《用户协议》和《隐私政策》", agreement.getText().toString());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // Picks the backend entry whose minor is 187 and swaps its data for a clone, so the edits
        // below leave the saved object intact for the finally block.
        JSONObject entry = (JSONObject) server.cms().getJSONArray("dms").stream()
                .filter(e -> ((JSONObject) e).getIntValue("minor") == 187).findFirst().get();
        JSONObject saved = entry.getJSONObject("data"), version = (JSONObject) saved.clone();
        entry.put("data", version);
        version.put("newVer", "1.6.0");
        version.put("promptUpdate", true);
        version.put("miniVerUpdateInfo", "必须升级");
        try {
            // checkUpdate answers 0 at once; the update dialog appears afterwards.
            assertEquals(0, call("tools", "checkUpdate", "{}").get("resultCode"));
            await(() -> shown() != null);
            Dialog d = shown().getDialog();
            assertEquals("V1.6.0", text(d, R.id.tv_update_version));
            ProgressBar progress = d.findViewById(R.id.pb_update_download_progress);
            // Starting the download turns the button into "取消". The dialog closes when the
            // download ends, with progress at 100 and an install intent started.
            d.findViewById(R.id.tv_update_update).performClick();
            assertEquals("取消", text(d, R.id.tv_update_update));
            await(() -> shown() == null);
            assertEquals(100, progress.getProgress());
            // The install intent carries the APK's content URI, which is read back through the
            // content resolver below.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // via the app's FileProvider (left open: closing trips Robolectric on JDK 17)
            assertEquals("sykq 1.6.0 channel 0\n", new String(app.getContentResolver().openInputStream(install.getData()).readAllBytes()));

            // below miniVer: forced, can't be dismissed; the app exits 1.5 s after the download (the clock never gets there)
            version.put("miniVer", "1.6.0");
            // Called directly this time; the miniVer set above makes this dialog forced.
            MisManager.getService(UpdateChecker.class).checkUpdate(page);
            await(() -> shown() != null);
            DialogFragment forced = shown();
            d = forced.getDialog();
            assertEquals("必须升级", text(d, R.id.tv_update_content));
            // The forced dialog hides its close icon.
            assertFalse(d.findViewById(R.id.iv_update_close).isShown());
            // A full back key press is dispatched, and the dialog is still shown after the
            // download.
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            d.findViewById(R.id.tv_update_update).performClick();
            // The update button is disabled once the forced download starts.
            assertFalse(d.findViewById(R.id.tv_update_update).isEnabled());
            await(() -> shadowOf(app).getNextStartedActivity() != null);
            // The dialog is still up after the install intent, so the test dismisses it itself.
            assertTrue(d.isShowing());
            forced.dismiss();
        } finally {
            // Restores the original data so later tests see the unmodified entry.
            entry.put("data", saved);
            // androidx FileProvider caches the roots (this test's data dir) statically: drop them for later tests
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
    }

    @Test
    public void payFromPageGetsEachChannelsAnswer() throws Exception {
        String alipay = "{\"orderId\":\"A1\",\"channelNo\":\"alipay\"}";
        // Without a test result status, the alipay channel answers 1.
        assertEquals(1, call("pay", "toPay", alipay).get("resultCode"));
        // With status 9000 set, the same call answers 0; the finally block clears the status
        // again.
        PayTask.setResultStatusForTest("9000");
        try {
            assertEquals(0, call("pay", "toPay", alipay).get("resultCode"));
        } finally {
            PayTask.setResultStatusForTest(null);
        }
        // cb1 and cb2 were the alipay calls, so this wechat call is cb3 and answers 99 at first;
        // the card call, cb4, answers 1.
        assertEquals(99, call("pay", "toPay", "{\"orderId\":\"W1\",\"channelNo\":\"wechat\"}").get("resultCode"));
        assertEquals(1, call("pay", "toPay", "{\"orderId\":\"W1\",\"channelNo\":\"card\"}").get("resultCode"));

        // WeChat's answer to the last WeChat payment (cb3) comes in through WXPayEntryActivity
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // onResp with errCode 0 sends the final answer to cb3, the last wechat payment, and the
        // activity finishes.
        wx.onResp(resp);
        // answer waits until the last evaluated script is cb3's callback.
        assertEquals(0, answer("cb3").get("resultCode"));
        assertTrue(wx.isFinishing());
    }

    @Test
    public void faceVerifyFromPageReportsTheLivenessResult() throws Exception {
        // Grants camera and storage so face verification goes on to try the camera.
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        JSONObject data = call("tools", "faceverify", "{}");
        assertEquals(0, data.get("resultCode"));
        // The result arrives as a JSON string inside data and has to be parsed a second time.
        JSONObject result = JSON.parseObject(data.getString("result"));
        assertEquals(0, result.get("status"));
        // A status of 0 comes with the camera start failure message.
        assertEquals("无法启动相机，请确认摄像头功能完好", result.get("message"));
    }
}
