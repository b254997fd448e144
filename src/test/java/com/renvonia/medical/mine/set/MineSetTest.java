/*
 * Covers the mine module's settings, system permission list and CA signature screens under
 * Robolectric, with the test backend serving config, login and account calls. setUp loads the
 * listed modules and initialisers and registers one proxy as both the IM login and user-info
 * services. It then logs out and creates a bare launch activity. Screens open through open(),
 * which runs a route from launch and sets up the started activity. Started intents are read one at
 * a time from the application shadow, and each read consumes one.
 */
package com.renvonia.medical.mine.set;

import static backend.TestBackend.waitFor;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.*;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

/** Settings, system permissions, CA signature; logged in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineSetTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    /**
     * Button id clicked to confirm both the logout dialog and the account removal dialog.
     */
    static final int RIGHT = com.renvonia.medical.base.R.id.dialog_btn_right;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the name of each method called on the proxy registered in setUp, in call order.
     */
    final List<String> im = new ArrayList<>();
    /**
     * Bare activity that routes are executed from; it is created anew before each test.
     */
    Activity launch;

    @Before
    public void setUp() throws Exception {
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis service.code.export.Mis service.privacy.export.Mis "
                + "service.app.export.Mis service.update.export.Mis service.login.export.Router marketing.popup.export.Mis home.tab.export.Router "
                + "home.template.export.Router home.media.router.Router base.util.router.Router mine.set.export.Router service.app.export.SyncConfig");
        new com.renvonia.medical.home.template.init.TemplateInit().shoot();
        new com.zallara.ff.base.web.init.WebLibInit().shoot();
        // consult's IM and user-info services (consult is not built yet)
        Object fake = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImLoginService.class, UserInfoSetter.class},
                (proxy, method, args) -> im.add(method.getName()) && method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null);
        MisManager.register(ImLoginService.class, (ImLoginService) fake);
        MisManager.register(UserInfoSetter.class, (UserInfoSetter) fake);
        // Logging out here makes every test start without a session, whatever an earlier test left
        // behind.
        session().onLogout();
        launch = Robolectric.setupActivity(androidx.fragment.app.FragmentActivity.class);
    }

    static LoginService session() {
        return MisManager.getService(LoginService.class);
    }

    /** The SMS login against the stand-in; the session's token. */
    static String login(String cell) throws Exception {
        // The backend's login answer is a JSON object; its token field becomes the session token.
        String token = backend.TestBackend.smsLogin(server, cell).getString("token");
        session().onLogin(token, cell);
        return token;
    }


    <T extends Activity> ActivityController<T> open(String route, Class<T> type) {
        // Executes the route from launch and builds the activity from launch's next started
        // intent, so the route must start its screen from that context.
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        return Robolectric.buildActivity(type, shadowOf(launch).getNextStartedActivity()).setup();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the newest dialog is showing and clicks the given button. It then idles so the
     * click's posted work runs before the caller checks state.
     */
    static void clickDialog(int button) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started screen and its url. */
    String opened() {
        // Consumes the next started intent. String.valueOf turns a missing url extra into "null",
        // as happens for the system role row.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getShortClassName drops the package only when the class lives under the app's package.
        // That gives ".mine.set.SysRoleActivity" but the full name for the web activity.
        return intent.getComponent().getShortClassName() + " " + String.valueOf(intent.getStringExtra("url")).replace(server.baseUrl(), "");
    }

    @Test
    public void settingsOpenTheirPagesClearCacheLogOutAndRemoveTheAccount() throws Exception {
        var config = MisManager.getService(com.renvonia.medical.service.app.config.ConfigService.class).getConfigInfo();
        // Waits for the synced config so the privacy and agreement rows have URLs to open.
        waitFor(() -> config.privacyPolicy != null);
        java.io.File big = CacheManager.fileCache.getFile("big");
        // 3 << 20 is 3,145,728 bytes, enough to push the cache size shown in megabytes above 1.
        java.nio.file.Files.write(big.toPath(), new byte[3 << 20]);
        SetActivity page = open("mine/set", SetActivity.class).get();
        // Bitwise AND of the two visibilities, where GONE is 8, INVISIBLE 4 and VISIBLE 0. The
        // result is 8 only when both views are GONE, which is the logged-out state.
        assertEquals(View.GONE, page.findViewById(R.id.tv_set_logout).getVisibility() & page.findViewById(R.id.layout_set_unregister).getVisibility());
        page.findViewById(R.id.item_set_about).performClick();
        // The about screen is built from the intent its row started.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(AppUtils.getVersionName(app), text(about.getWindow().getDecorView(), R.id.tv_about_us_version));
        List<String> pages = new ArrayList<>();
        // Each click starts one intent and opened() consumes it, so pages keeps the rows' order.
        for (int row : new int[]{R.id.item_set_privacy_policy, R.id.item_set_user_agreement, R.id.item_certificate_about, R.id.item_set_system_role}) {
            page.findViewById(row).performClick();
            pages.add(opened());
        }
        String web = "com.zallara.ff.base.web.biz.activity.BizWebViewActivity page/";
        assertEquals(List.of(web + "agreement/privacy", web + "agreement/user", web + "certificate", ".mine.set.SysRoleActivity null"), pages);
        View cache = page.findViewById(R.id.item_set_clear_cache);
        // The regex requires a nonzero integer part and two decimals, such as "3.00M", so it holds
        // only once the size includes the written file.
        waitFor(() -> text(cache, R.id.tv_item_info).matches("[1-9]\\d*\\.\\d\\dM"));
        cache.performClick();
        // Clearing must both show a zero size and delete the written file.
        waitFor(() -> text(cache, R.id.tv_item_info).equals("0.00M") && !big.exists());

        // logout (after the confirm) ends the session, IM and the user's push alias
        LogUtil.init(true, "test");
        login("13800138301");
        // The user id is placed in the account cache before logout runs.
        CacheManager.accountCache.put("user_id", "u-301");
        SetActivity in = open("mine/set", SetActivity.class).get();
        in.findViewById(R.id.tv_set_logout).performClick();
        // Confirms the logout dialog; the session, IM and alias checks follow from this click.
        clickDialog(RIGHT);
        assertFalse(session().isLoggedIn());
        assertTrue(im.contains("loginOutImServer"));
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.startsWith("removeAlias")));
        // The logout button is hidden on the same screen once logout finishes.
        assertEquals(View.GONE, in.findViewById(R.id.tv_set_logout).getVisibility());
        // account removal: the server forgets the user, the app logs out
        String token = login("13800138302");
        open("mine/set", SetActivity.class).get().findViewById(R.id.layout_set_unregister).performClick();
        clickDialog(RIGHT);
        waitFor(() -> !session().isLoggedIn());
        // A call with the old token now gets a login-required answer.
        assertTrue(backend.TestBackend.call(server, token, "user/family/list", null).contains("LOGIN_REQUIRED"));
    }

    @Test
    public void systemPermissionsShowTheirStateAskAndRefreshOnResume() throws Exception {
        // Only location is granted and notifications are off, so only the first row starts as
        // allowed.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ActivityController<SysRoleActivity> controller = Robolectric.buildActivity(SysRoleActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_list_roles);
        // rows() joins each row's label and state with a space and ends each row with a comma.
        assertEquals("位置信息 已允许,相机 去设置,相册存储 去设置,麦克风 去设置,通知 去设置,", rows(list));
        // camera: asked at run time; granted, the row follows
        list.getAdapter().getView(1, null, list).performClick();
        Activity asking = Robolectric.buildActivity(com.syvilor.common.permissions.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CAMERA);
        // Request code 1 with grant result 0 (PERMISSION_GRANTED) reports the grant, after which
        // the camera row reads allowed.
        asking.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{0});
        assertTrue(rows(list).startsWith("位置信息 已允许,相机 已允许,相册存储 去设置,"));
        // storage: the settings page; allowed there, shown once back
        list.getAdapter().getView(2, null, list).performClick();
        // The storage row starts a settings screen with this action instead of asking at run time.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // Pausing and resuming lets the screen check permissions again, which picks up the grant
        // made while it was paused.
        controller.pause().resume();
        assertTrue(rows(list).startsWith("位置信息 已允许,相机 已允许,相册存储 已允许,"));
    }

    static String rows(ListView list) {
        // Idles first so pending list updates land before the rows are built.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built with a null convertView, so they do not depend on the list's layout.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_item_label)).append(' ').append(text(row, R.id.tv_item_info)).append(',');
        }
        return rows.toString();
    }

    @Test
    public void caSettingsShowEachAnswerAndThePageSignsThroughTheBridge() throws Exception {
        login("13800138303");
        CASetActivity page = open("mine/signatureSettings", CASetActivity.class).get();
        // The toast shadow is reset before each click, so the toast waited for comes from that
        // click; every item shows the same connection failure text.
        for (int item : new int[]{R.id.item_set_down, R.id.item_set_update, R.id.item_set_keep_pin, R.id.item_set_reset_pin, R.id.item_set_draw_stamp}) {
            ShadowToast.reset();
            page.findViewById(item).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("无法连接医网信证书服务", text(ShadowToast.getLatestToast().getView(), com.renvonia.medical.base.R.id.toast_text));
        }
        page.findViewById(R.id.item_set_stamp_pic).performClick();
        // The stamp picture row shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // the page's tools.certSign: biometrics prompt, "later" signs, the page gets the answer
        BizWebViewActivity web = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        ShadowWebView shadow = shadowOf(web.getWebView().getView());
        // Idling runs the page's posted setup work before the JavaScript interface is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebJsInterface js = (WebJsInterface) shadow.getJavascriptInterface(com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment.JS_INTERFACE_NAME);
        // postMessage runs on its own thread, as calls from the page's bridge do; join waits up to
        // 5 seconds.
        Thread bridge = new Thread(() -> js.postMessage("tools", "certSign", "{\"uniqueIdList\":[\"doc-1\"]}", "cb1"));
        bridge.start();
        bridge.join(5000);
        // The left button of the prompt signs, and the result is evaluated in the page as
        // cb1(...).
        clickDialog(com.renvonia.medical.base.R.id.dialog_btn_left);
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        String answer = shadow.getLastEvaluatedJavascript();
        // The answer must be the cb1 callback with resultCode 0 and the certificate service's
        // failure message.
        assertTrue(answer, answer.startsWith("cb1(") && answer.contains("\"resultCode\":0") && answer.contains("无法连接医网信证书服务"));
    }
}
