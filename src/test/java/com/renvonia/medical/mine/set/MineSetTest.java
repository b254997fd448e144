package com.renvonia.medical.mine.set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.home.tab.TabActivity;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.*;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.router.scheme.SchemeManager;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.webview.WebJsInterface;

import okhttp3.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.function.BooleanSupplier;

/** Issue 7 jobs 1-4: settings, system permissions, CA signature, family members. */
@RunWith(RobolectricTestRunner.class)
public class MineSetTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> im = new ArrayList<>();
    FragmentActivity launch;

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        LifecycleManager.getInstance().init(app);
        CacheManager.init(app);
        new HttpInitial().initHttp();
        AppComponent.getComponent().setSchemeConfig(null);
        ReflectionHelpers.setStaticField(SchemeManager.class, "instance", null);
        new RouterInitial().initRouter();
        for (String arrow : ("service.login.export.Mis service.user.export.Mis service.code.export.Mis service.privacy.export.Mis "
                + "service.app.export.Mis service.update.export.Mis service.login.export.Router marketing.popup.export.Mis "
                + "home.tab.export.Router home.template.export.Router home.media.router.Router base.util.router.Router mine.set.export.Router "
                + "service.app.export.SyncConfig").split(" ")) {
            ((IAutoBowArrow) Class.forName("com.renvonia.medical." + arrow + "AutoBowArrow").newInstance()).shoot();
        }
        new AppComponentInitial().shoot();
        new com.renvonia.medical.home.template.init.TemplateInit().shoot();
        new com.zallara.ff.base.web.init.WebLibInit().shoot();
        Object fake = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ImLoginService.class, UserInfoSetter.class},
                (proxy, method, args) -> { im.add(method.getName()); return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null; });
        MisManager.register(ImLoginService.class, (ImLoginService) fake);
        MisManager.register(UserInfoSetter.class, (UserInfoSetter) fake);
        session().onLogout();
        launch = Robolectric.setupActivity(FragmentActivity.class);
    }

    static LoginService session() {
        return MisManager.getService(LoginService.class);
    }

    /** Logs in through the stand-in's SMS login; the session token. */
    static String login(String cell) throws Exception {
        String sms = call("sms/sendSms?smsType=login&cell=" + cell, null);
        String token = JSON.parseObject(call("user/operate/login?cell=" + cell + "&smsCode=" + server.smsCode(cell) + "&smsToken="
                + JSON.parseObject(sms).getJSONObject("data").getString("smsToken"), null)).getJSONObject("data").getString("token");
        session().onLogin(token, cell);
        return token;
    }

    static String call(String path, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        return new OkHttpClient().newCall(token == null ? request.build() : request.header("Authorization", "Bearer " + token).build()).execute().body().string();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The screen the route starts, set up. */
    <T extends Activity> T open(String route, Class<T> type) {
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.renvonia.medical.base.R.id.toast_text)).getText().toString();
    }

    void clickDialogButton(int id) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + " " + String.valueOf(intent.getStringExtra("url")).replace(server.baseUrl(), "");
    }

    // job 1
    @Test
    public void settingsOpenTheirPagesClearCacheLogOutAndRemoveTheAccount() throws Exception {
        var config = MisManager.getService(com.renvonia.medical.service.app.config.ConfigService.class).getConfigInfo();
        waitFor(() -> config.privacyPolicy != null);
        java.io.File big = CacheManager.fileCache.getFile("big");
        java.nio.file.Files.write(big.toPath(), new byte[3 << 20]);
        SetActivity page = open("mine/set", SetActivity.class);
        assertEquals(View.GONE, page.findViewById(R.id.tv_set_logout).getVisibility() | page.findViewById(R.id.layout_set_unregister).getVisibility());
        page.findViewById(R.id.item_set_about).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(AppUtils.getVersionName(app), text(about.getWindow().getDecorView(), R.id.tv_about_us_version));
        List<String> pages = new ArrayList<>();
        for (int row : new int[]{R.id.item_set_privacy_policy, R.id.item_set_user_agreement, R.id.item_certificate_about, R.id.item_set_system_role}) {
            page.findViewById(row).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pages.add(opened());
        }
        String web = "com.zallara.ff.base.web.biz.activity.BizWebViewActivity page/";
        assertEquals(List.of(web + "agreement/privacy", web + "agreement/user", web + "certificate", ".mine.set.SysRoleActivity null"), pages);
        // the size, then 0.00M once cleared
        View cache = page.findViewById(R.id.item_set_clear_cache);
        waitFor(() -> text(cache, R.id.tv_item_info).matches("[1-9]\\d*\\.\\d\\dM"));
        cache.performClick();
        waitFor(() -> text(cache, R.id.tv_item_info).equals("0.00M"));
        assertFalse(big.exists());

        // logged in: logout asks, then ends the session, IM and the push alias
        LogUtil.init(true, "test");
        login("13800138301");
        CacheManager.accountCache.put("user_id", "u-301");
        SetActivity in = open("mine/set", SetActivity.class);
        in.findViewById(R.id.tv_set_logout).performClick();
        clickDialogButton(com.renvonia.medical.base.R.id.dialog_btn_right);
        assertFalse(session().isLoggedIn());
        assertTrue(im.contains("loginOutImServer"));
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(log -> log.msg.startsWith("removeAlias")));
        assertEquals(View.GONE, in.findViewById(R.id.tv_set_logout).getVisibility());
        // remove the account: the server forgets the user, the app logs out
        String token = login("13800138302");
        SetActivity remove = open("mine/set", SetActivity.class);
        remove.findViewById(R.id.layout_set_unregister).performClick();
        clickDialogButton(com.renvonia.medical.base.R.id.dialog_btn_right);
        waitFor(() -> !session().isLoggedIn());
        assertTrue(call("user/family/list", token).contains("LOGIN_REQUIRED"));
    }

    // job 2
    @Test
    public void systemPermissionsShowTheirStateAskAndRefreshOnResume() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        org.robolectric.android.controller.ActivityController<SysRoleActivity> controller = Robolectric.buildActivity(SysRoleActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_list_roles);
        assertEquals("位置信息 已允许,相机 去设置,相册存储 去设置,麦克风 去设置,通知 去设置,", rows(list));
        // camera: asked at run time, granted, the row follows
        row(list, 1).performClick();
        Activity asking = Robolectric.buildActivity(com.syvilor.common.permissions.PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertTrue(rows(list).startsWith("位置信息 已允许,相机 已允许,相册存储 去设置,"));
        // storage: the settings page; allowed there, the page shows it once back
        row(list, 2).performClick();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertTrue(rows(list).startsWith("位置信息 已允许,相机 已允许,相册存储 已允许,"));
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static String rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(text(row(list, i), R.id.tv_item_label)).append(' ').append(text(row(list, i), R.id.tv_item_info)).append(',');
        }
        return rows.toString();
    }

    // job 3
    @Test
    public void caSettingsShowEachAnswerAndThePageSignsThroughTheBridge() throws Exception {
        login("13800138303");
        CASetActivity page = open("mine/signatureSettings", CASetActivity.class);
        for (int item : new int[]{R.id.item_set_down, R.id.item_set_update, R.id.item_set_keep_pin, R.id.item_set_reset_pin, R.id.item_set_draw_stamp}) {
            ShadowToast.reset();
            page.findViewById(item).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("无法连接医网信证书服务", toast());
        }
        page.findViewById(R.id.item_set_stamp_pic).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        BizWebViewActivity web = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        ShadowWebView shadow = shadowOf(web.getWebView().getView());
        shadowOf(Looper.getMainLooper()).idle();
        WebJsInterface js = (WebJsInterface) shadow.getJavascriptInterface(com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment.JS_INTERFACE_NAME);
        Thread bridge = new Thread(() -> js.postMessage("tools", "certSign", "{\"uniqueIdList\":[\"doc-1\"]}", "cb1"));
        bridge.start();
        bridge.join(5000);
        clickDialogButton(com.renvonia.medical.base.R.id.dialog_btn_left);
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        assertTrue(shadow.getLastEvaluatedJavascript().matches("cb1\\(.*\"resultCode\":0.*") && shadow.getLastEvaluatedJavascript().contains("无法连接医网信证书服务"));
    }

    // job 4
    @Test
    public void familyListsMaskedMembersAndAddsThroughTheUrl() throws Exception {
        String token = login("13800138304");
        Robolectric.buildActivity(TabActivity.class, new Intent(app, TabActivity.class).putExtra("index", 4)).setup();
        waitFor(() -> CacheManager.genericCache.get("add_family_url", String.class) != null);
        Router.execute(launch, RouteUrl.builderForRoute("mine/family").toString());
        org.robolectric.android.controller.ActivityController<FamilyActivity> controller = Robolectric.buildActivity(FamilyActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        FamilyActivity page = controller.get();
        TextView empty = page.findViewById(com.zallara.ff.base.R.id.tv_default_page_tip);
        waitFor(() -> empty.isShown());
        assertEquals("暂无添加家庭成员~", empty.getText().toString());
        // back from the add page with a member: the list reloads
        call("user/family/add?userName=%E5%BC%A0%E4%B8%89%E4%B8%B0&relationType=1&gender=1&age=30", token);
        controller.pause().resume();
        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("张*丰 配偶 男 30岁", text(row, R.id.tv_family_item_name) + " " + text(row, R.id.tv_family_item_relation) + " " + text(row, R.id.tv_family_item_info));
        assertFalse(empty.isShown());
        withText(page.getWindow().getDecorView(), "添加家人").performClick();
        assertEquals("com.zallara.ff.base.web.biz.activity.BizWebViewActivity page/mine/family", opened());
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
