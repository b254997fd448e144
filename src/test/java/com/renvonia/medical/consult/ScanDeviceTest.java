/*
 * Robolectric tests of the device page (ScanRecordActivity), the photo screen (TakePhotoActivity)
 * that captures from a Wi-Fi camera, and the family sheet. setUp resets the app config and the
 * WifiUtil and album database singletons, registers null proxies for IM login and user info, and
 * logs in a new cell number. join() fakes a connection by setting the shadow WifiManager's
 * connection info and broadcasting a network change. open() routes, builds and records each
 * screen, so tearDown can pause, stop and destroy every one of them. Device key presses reach the
 * photo screen as "Key_Pressed" events on the default EventBus, and latest() reads captures back
 * from ScanRecordCache.
 */
package com.renvonia.medical.consult;

import static backend.TestBackend.waitFor;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.wifi.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.*;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.*;
import com.renvonia.common.mis.MisManager;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.family.db.FamilyAlbumDatabase;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.renvonia.medical.consult.scan.fragment.*;
import com.renvonia.medical.consult.scan.ui.*;
import com.renvonia.medical.consult.scan.utils.WifiUtil;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.router.RouteUrl;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.*;

/** The scan device page, taking photos with the Wi-Fi camera, the family sheet. */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceTest {
    static final backend.BackendServer server = backend.TestBackend.get();
    final Application app = RuntimeEnvironment.getApplication();
    WifiManager wifi;
    Activity launch;
    String userId;
    /**
     * Every controller built by open(), kept so tearDown can take each through the end of its
     * lifecycle.
     */
    final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Static, so it keeps counting across the tests of one run: 13900871000, then 13900871001, and
     * so on. This gives each test its own user.
     */
    static int cells;

    @Before
    public void setUp() throws Exception {
        AppContext.clear();   // fresh config
        ReflectionHelpers.setStaticField(WifiUtil.class, "instance", null);   // holds the last test's WifiManager
        ReflectionHelpers.setStaticField(FamilyAlbumDatabase.class, "instance", null);
        backend.TestBackend.init(app, "service.login.export.Mis service.user.export.Mis service.app.export.Mis service.login.export.Router "
                + "consult.patients.export.Router consult.scan.export.Router consult.scan.export.Mis");
        // Null proxies stand in for IM login and user info; their methods do nothing and return
        // null or zero values.
        MisManager.register(ImLoginService.class, ReflectionHelpers.createNullProxy(ImLoginService.class));
        MisManager.register(UserInfoSetter.class, ReflectionHelpers.createNullProxy(UserInfoSetter.class));
        // The shadowed WifiManager on which tests arrange saved networks, scan results and the
        // enabled state.
        wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        launch = Robolectric.setupActivity(FragmentActivity.class);
        // SMS login, as the login screen keeps it
        String cell = "1390087" + (1000 + cells++);
        userId = backend.TestBackend.login(server, cell).getString("userId");
    }

    /** The phone joins a Wi-Fi network. */
    void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // SSIDs are quoted, the way WifiInfo reports UTF-8 names on a phone.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Runs the main-thread work queued by the broadcast, so the page has updated before the
        // caller asserts.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything due by then; 0 runs only
     * what is already due.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static String text(View view, int id) { return ((TextView) view.findViewById(id)).getText().toString(); }

    <T extends Activity> T open(String route, Class<T> type) {
        Router.execute(launch, RouteUrl.builderForRoute(route).toString());
        // Routed activities are not started by Robolectric; the recorded intent is built here, and
        // setup takes it to resumed.
        opened.add(Robolectric.buildActivity(type, shadowOf(launch).getNextStartedActivity()));
        return type.cast(opened.get(opened.size() - 1).setup().get());
    }

    /** No screen stays on the device bus. */
    @After
    public void tearDown() {
        for (ActivityController<?> page : opened) page.pause().stop().destroy();
    }

    String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Explicit intents are named by their class relative to the package, e.g.
        // ".consult.scan.ui.TakePhotoActivity"; implicit ones, such as the Wi-Fi settings, by
        // their action.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    @Test
    public void scanDevicePageShowsTheDeviceWifiAndLeadsToPhotosAndAlbum() throws Exception {
        // Location permissions granted up front, as for a user who allowed them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ScanRecordActivity page = open("mine/mouthCheck", ScanRecordActivity.class);
        // Before any network is joined, the status reads as not connected.
        assertEquals("设备未连接", text(page.findViewById(android.R.id.content), R.id.tv_record_wifi_status));
        // the banner of user/familyalbum/userIndex (no local record yet)
        waitFor(() -> page.findViewById(R.id.iv_record_bottom).getVisibility() == View.VISIBLE);
        // scaled to the width from a banner's proportions, it leaves the Wi-Fi row on screen
        waitFor(() -> ((ImageView) page.findViewById(R.id.iv_record_bottom)).getDrawable() != null);
        idle(0);
        // The banner must take less than half the content height.
        assertTrue(page.findViewById(R.id.iv_record_bottom).getHeight() < page.findViewById(android.R.id.content).getHeight() / 2);

        join("inskam_8A21");   // the device's Wi-Fi
        assertEquals("设备已连接", text(page.findViewById(android.R.id.content), R.id.tv_record_wifi_status));
        page.findViewById(R.id.iv_record_wifi_status).performClick();
        // The clock moves 600 ms, so any delayed start is due before started() reads it.
        idle(600);
        assertEquals(".consult.scan.ui.TakePhotoActivity", started());
        page.findViewById(R.id.iv_record_album).performClick();
        idle(600);
        assertEquals(".consult.scan.ui.MouthImageActivity", started());

        // back while on the device Wi-Fi: asked to leave it; confirm opens the Wi-Fi settings and closes the page
        ((View) ReflectionHelpers.getField(page.findViewById(com.zallara.ff.base.R.id.activity_common_titlebar), "backView")).performClick();
        idle(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_connect_confirm).performClick();
        idle(0);
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, started());
        assertTrue(page.isFinishing());
    }

    /** Wi-Fi off is switched on; once on, the receiver retries and replaces the device network's saved config. */
    @Test
    public void connectTurnsWifiOnThenJoinsTheDeviceNetwork() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        ScanRecordActivity page = open("mine/mouthCheck", ScanRecordActivity.class);
        // A saved config and a scan result for the device network, with Wi-Fi off, so connecting
        // has to switch Wi-Fi on first.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"inskam_8A21\"";
        wifi.addNetwork(saved);
        ScanResult device = new ScanResult();
        device.SSID = "inskam_8A21";
        shadowOf(wifi).setScanResults(Collections.singletonList(device));
        wifi.setWifiEnabled(false);
        page.findViewById(R.id.iv_record_wifi_status).performClick();
        idle(600);
        assertTrue(wifi.isWifiEnabled());
        assertNull(wifi.getConfiguredNetworks().get(0).preSharedKey);   // not joined while off

        // The broadcast the system sends once Wi-Fi is enabled; the receiver's retry runs on the
        // following idle.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(0);
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        // Still one config, not two: the old one for the SSID was replaced by one that carries the
        // key.
        assertEquals(1, networks.size());
        assertEquals("\"inskam_8A21\" \"12345678\"", networks.get(0).SSID + " " + networks.get(0).preSharedKey);
        // The new config's id is the last network enabled, which is the one being joined.
        assertEquals(networks.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void takePhotoSavesEachCaptureAndShowsTheMedia() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        TakePhotoActivity page = open("patients/takePhone", TakePhotoActivity.class);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_scan_photo)).getDrawable());   // the device's preview frame
        // A capture is a click on the operation button; 600 ms of clock lets it be saved.
        page.findViewById(R.id.iv_photo_operation).performClick();
        idle(600);
        MediaStoreEntity photo = latest("PICTURE");
        // Saved as LOCAL and owned by the logged-in user, the state the album upload picks up.
        assertEquals("LOCAL " + userId, photo.getMediaStatus() + " " + photo.getUserId());

        // the device's video key starts and stops a recording
        EventBus.getDefault().post(2, "Key_Pressed");
        // 3 s of clock between the two presses; the second press stops the recording, which is
        // saved as an .mp4 file.
        idle(3_000);
        EventBus.getDefault().post(2, "Key_Pressed");
        assertTrue(latest("VIDEO").getLocal().endsWith(".mp4"));

        page.findViewById(R.id.iv_watch_media).performClick();
        // The media button opens the local photo screen, passing this user's id as the userId
        // extra.
        Intent local = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalPhotoActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(userId, local.getStringExtra("userId"));
    }

    /** The saved length is what the timer shows; a minute stops the recording. */
    @Test
    public void videoLengthIsWhatTheTimerShowsAndStopsAtOneMinute() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        TakePhotoActivity page = open("patients/takePhone", TakePhotoActivity.class);
        EventBus.getDefault().post(2, "Key_Pressed");
        // After 15.5 s the timer shows whole seconds: 0:15.
        idle(15_500);
        assertEquals("0:15", text(page.findViewById(android.R.id.content), R.id.tv_take_video_ing));
        EventBus.getDefault().post(2, "Key_Pressed");
        // The saved duration, in seconds and as text, equals what the timer showed, not the 15.5 s
        // of clock.
        assertEquals("15 0:15", latest("VIDEO").getDuration() + " " + latest("VIDEO").getDurationStr());

        // Switching to video starts a second recording. The loop then advances one second at a
        // time, at most 70 times, while the timer is visible.
        page.findViewById(R.id.iv_switch_video).performClick();
        View timer = page.findViewById(R.id.tv_take_video_ing);
        for (int second = 0; second < 70 && timer.getVisibility() == View.VISIBLE; second++) idle(1_000);
        assertEquals(View.GONE, timer.getVisibility());
        // Two local rows for the user: the 15 s clip and the one cut off at a minute.
        assertEquals(2, ScanRecordCache.findLocalByUser(userId).size());
        // Stopped at 60 s, although the loop could have run to 70.
        assertEquals("60 1:00", latest("VIDEO").getDuration() + " " + latest("VIDEO").getDurationStr());
    }

    MediaStoreEntity latest(String type) {
        // The last matching row in the order findLocalByUser returns; get() throws if no row has
        // the type.
        return ScanRecordCache.findLocalByUser(userId).stream().filter(r -> type.equals(r.getImageType())).reduce((a, b) -> b).get();
    }

    @Test
    public void familySheetListsMembersAndReportsTheChosenOne() throws Exception {
        // Adds one family member for the logged-in user, using the login service's token.
        backend.TestBackend.call(server, MisManager.getService(LoginService.class).getToken(), "user/family/add?userName=%E6%9D%8E%E5%9B%9B&relationType=2&gender=2&age=8", null);
        // The sheet is opened from the launch activity with the family page URL on the backend.
        FamilyDialog sheet = FamilyDialog.open((FragmentActivity) launch, server.baseUrl() + "page/mine/family");
        List<FamilyMember> chosen = new ArrayList<>();
        sheet.setSelectListener(chosen::add);
        idle(0);
        RecyclerView list = sheet.getDialog().findViewById(R.id.family_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1);   // the member and the footer
        // Measured and laid out at 720x2000 by hand, so child 0 exists to be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        View row = list.getChildAt(0);
        // The row shows the name, the relation, and the gender with the age, each in its own view.
        assertEquals("李四 子女 女 8岁", text(row, R.id.tv_family_name) + " " + text(row, R.id.tv_family_relation) + " " + text(row, R.id.tv_family_info));
        row.performClick();
        idle(0);
        // Choosing a row reports the member to the listener and removes the sheet.
        assertEquals("李四", chosen.get(0).userName);
        assertFalse(sheet.isAdded());
    }
}
