/*
 * Robolectric tests of the tab host. init() registers the module services and routes through
 * TestBackend.init, sets up templates and the web library, and installs one recording Im object as
 * both the IM service and the user-info setter. It then clears the device cache and logs out.
 * start() runs a route from a plain FragmentActivity and builds the TabActivity from the intent
 * that activity started. tabs() and shown() turn the tab bar and visible fragments into strings so
 * whole states can be compared at once. The tests cover served tab config, the login-guarded tab,
 * the unread spot, back handling, Wi-Fi upload and the callback page.
 */
package com.renvonia.medical.home.tab;

import static backend.TestBackend.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.*;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.listener.ScanStateListener;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.home.R;
import com.renvonia.medical.home.tab.model.TabConfig;
import com.renvonia.medical.home.tab.upload.UploadIntentService;
import com.renvonia.medical.marketing.popup.PopupDialog;
import com.renvonia.medical.service.login2.LoginService;
import com.renvonia.medical.service.update.AppUpdateUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The tab host opened by its route, the Wi-Fi upload, the WeChat callback page. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {
    /** Consult's IM and user-info services (consult is not built yet). */
    public static class Im implements ImLoginService, UserInfoSetter {
        /**
         * Records calls in order; the logout methods only append, so isLoginIm and isLoginRyServer
         * stay true once a login has been recorded.
         */
        final List<String> calls = new ArrayList<>();
        public void loginOutImServer() { calls.add("imOut"); }
        public void loginRyServer() { calls.add("ry"); }
        public void loginOutRyServer() { calls.add("ryOut"); }
        /**
         * Always reports 3 unread messages, so whether the spot shows depends on the tab host's
         * rules and not on the count.
         */
        public int queryUnReadMessageCount() { return 3; }
        public boolean isLoginIm() { return calls.contains("im"); }
        public void loginImServer() { calls.add("im"); }
        public boolean isLoginRyServer() { return calls.contains("ry"); }
        /**
         * Logs the user id and phone it was given.
         */
        public void setUserInfo(String userId, String phone, String nickname) { calls.add("user " + userId + " " + phone); }
    }

    static final backend.BackendServer server = backend.TestBackend.get();
    final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a fresh test instance per test, so each test starts with an empty call list.
     */
    final Im im = new Im();

    /** What the app sets up after consent (no scheme config: another test may have set one), logged out. */
    static void init(Im im) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each token names a generated registrar, as in the home template tests.
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis service.code.export.Mis service.privacy.export.Mis "
                + "service.app.export.Mis service.update.export.Mis service.login.export.Router marketing.popup.export.Mis "
                + "home.tab.export.Router home.template.export.Router home.media.router.Router base.util.router.Router "
                + "service.app.export.SyncConfig");
        new com.renvonia.medical.home.template.init.TemplateInit().shoot();
        new com.zallara.ff.base.web.init.WebLibInit().shoot();
        // The same object serves both interfaces, so its call list reflects IM and user-info calls
        // together.
        MisManager.register(ImLoginService.class, im);
        MisManager.register(UserInfoSetter.class, im);
        // Drops what earlier tests stored in the device cache, such as the tab config; tests that
        // need a cached config put it after init.
        CacheManager.deviceInfoCache.clear();
        session().onLogout();
    }

    /** The route run from a screen, as the launch screen does; the tab host it starts. */
    static FragmentActivity start(String route) {
        // The intent is recorded on the launching activity's shadow, so the tab host is read from
        // there and not from the application.
        FragmentActivity launch = Robolectric.setupActivity(FragmentActivity.class);
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        // setup() drives the tab host through resume, so its tabs exist on return.
        return Robolectric.buildActivity(TabActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
    }

    static LoginService session() {
        return MisManager.getService(LoginService.class);
    }


    /** Tab names; "*" selected, "." unread spot. */
    static String tabs(Activity tab) {
        TabLayout layout = tab.findViewById(R.id.layout_tab_tab);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < layout.getTabCount(); i++) {
            View view = layout.getTabAt(i).getCustomView();
            names.append(layout.getSelectedTabPosition() == i ? " *" : " ").append(((TextView) view.findViewById(R.id.tv_tab_name)).getText())
                    .append(view.findViewById(R.id.iv_tab_spot).getVisibility() == View.VISIBLE ? "." : "");
        }
        return names.toString().trim();
    }

    /** The tab fragments not hidden. */
    static String shown(FragmentActivity tab) {
        StringBuilder shown = new StringBuilder();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            // Class simple names are joined with no separator; dialogs and hidden fragments are
            // skipped, and an empty string means nothing is visible.
            shown.append(f.isHidden() || f instanceof DialogFragment ? "" : f.getClass().getSimpleName());
        }
        return shown.toString();
    }

    static void back(Activity page) {
        // A full press, down then up, followed by an idle so whatever the key posts has run before
        // the caller checks.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        init(im);
    }

    @Test
    public void tabHostRebuildsServedTabsGuardsLoginTabAndHandlesBack() throws Exception {
        // Cached config version 0 with one tab; the server's newer version should replace it.
        CacheManager.deviceInfoCache.put("cache_key_tab_config", JSON.parseObject("{ver:0,items:[{title:'旧',type:'MINE'}]}", TabConfig.class));
        // A pending URL that the tab host should open once and then remove.
        CacheManager.httpCache.put("tabOpenUrl", server.baseUrl() + "page/wiki");
        // index=1 selects the second tab on start.
        FragmentActivity tab = start("home/tab?index=1");
        TabLayout layout = tab.findViewById(R.id.layout_tab_tab);
        // a newer served version replaces the cached tabs; one fragment shows
        waitFor(() -> tabs(tab).startsWith("首页"));
        assertEquals("首页 *商城 问诊 百科 我的", tabs(tab));
        assertEquals("TemplateTabFragment", shown(tab));
        // The served config, version 1, is written back to the device cache.
        assertEquals(1, CacheManager.deviceInfoCache.get("cache_key_tab_config", TabConfig.class).version);
        ImageView icon = layout.getTabAt(0).getCustomView().findViewById(R.id.iv_tab_icon);
        // The icon is loaded asynchronously into a two-state drawable, and state 1 holds a decoded
        // bitmap.
        waitFor(() -> icon.getDrawable() instanceof StateListDrawable);
        StateListDrawable pair = (StateListDrawable) icon.getDrawable();
        assertEquals(2, pair.getStateCount());
        assertNotNull(((BitmapDrawable) pair.getStateDrawable(1)).getBitmap());
        // update check, the home popup, the pending URL opened once
        assertEquals("1.5.4", AppUpdateUtils.loadVersionInfo().newVersion);
        waitFor(() -> tab.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PopupDialog));
        // The pending URL is opened as the "url" extra and removed from the cache, so it cannot
        // open a second time.
        assertEquals(server.baseUrl() + "page/wiki", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertNull(CacheManager.httpCache.get("tabOpenUrl", String.class));

        // 问诊 needs login: the login page first, the tab once logged in
        View inquiry = layout.getTabAt(2).getCustomView();
        // Touching the tab while logged out opens the login page and leaves the selection
        // unchanged.
        inquiry.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renvonia.medical.service.login.LoginInputPhoneActivity", login.getComponent().getClassName());
        assertEquals("首页 *商城 问诊 百科 我的", tabs(tab));
        session().onLogin("t-1", "13800138000");
        // The login page's OK result, delivered after the session is set, is what selects the
        // guarded tab.
        shadowOf(tab).receiveResult(login, Activity.RESULT_OK, null);
        waitFor(() -> tabs(tab).contains("*问诊"));
        // the IM unread spot on 问诊 only; logout clears it
        TabActivity.setCurrentTab(3);
        EventBusUtil.post(new BusEvent("event_show_tab_spot"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页 商城 问诊. *百科 我的", tabs(tab));
        // Logout hides the spot again.
        session().onLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("首页 商城 问诊 *百科 我的", tabs(tab));

        // back: a non-home tab goes home; on home the first back warns, the second exits
        back(tab);
        assertEquals("*首页 商城 问诊 百科 我的 HomeTabFragment", tabs(tab) + " " + shown(tab));
        back(tab);
        // The first back on home only shows the exit toast.
        assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertFalse(tab.isFinishing());
        back(tab);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void sameVersionKeepsTheCachedTabs() throws Exception {
        // The cached version equals the served one, so the cached tabs are kept.
        CacheManager.deviceInfoCache.put("cache_key_tab_config", JSON.parseObject("{ver:1,items:[{title:'缓存',type:'MINE'},{title:'二',type:'MINE'}]}", TabConfig.class));
        FragmentActivity tab = start("home/tab");
        assertEquals("*缓存 二", tabs(tab));
        // Waits for the update check, then gives any late reload real and fake time before
        // checking that the tabs are unchanged.
        waitFor(() -> AppUpdateUtils.loadVersionInfo() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("*缓存 二", tabs(tab));
    }

    @Test
    public void wifiChangesStartOneUpload() throws Exception {
        List<String> synced = new ArrayList<>();
        MisManager.register(ScanStateListener.class, new ScanStateListener() {
            public void onStateChanged(boolean isScanOrComplete) { }
            public void onComplete() { synced.add("sync"); }
        });
        start("home/tab");
        // Two network-change broadcasts in a row.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // After 7 s of fake time exactly one upload service start is queued; the second
        // getNextStartedService finds none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(UploadIntentService.class.getName(), upload.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The service is run by hand, and its completion reaches the registered listener once.
        Robolectric.buildService(UploadIntentService.class, upload).create().startCommand(0, 1);
        waitFor(() -> synced.size() == 1);
    }

    @Test
    public void weChatCallbackPageIsDeclaredAndClosesOnceHandedOver() throws Exception {
        Activity page = Robolectric.buildActivity(com.renvonia.medical.wxapi.WXEntryActivity.class,
                new Intent().putExtra("_wxapi_command_type", 2)).setup().get();
        assertTrue(page.isFinishing());
        // The package manager reports the activity as exported, so other apps can start it.
        assertTrue(app.getPackageManager().getActivityInfo(page.getComponentName(), 0).exported);
    }
}
