/*
 * Drives a web page's JavaScript bridge end to end. Each test opens a BizWebViewActivity and takes
 * the WebJsInterface registered on its WebView. It calls postMessage from a separate thread, as
 * the JavaBridge would, passing a module, an action, JSON params and the callback name cb1.
 * Replies are handled on the main looper, so each call idles the looper and then reads the last
 * script evaluated in the WebView, expected as cb1 with code 0, to get the answer data.
 * Robolectric shadows set up and inspect dialogs, toasts, device queries, clipboard, location,
 * sensors, calendar, logging and route actions.
 */
package com.zallara.ff.base.bridge;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.hardware.*;
import android.location.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.renvonia.common.router.Router;
import com.renvonia.common.router.annotation.*;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.web.webcontainer.fragment.LfWebViewFragment;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.initial.*;
import com.zallara.ff.base.web.biz.activity.BizWebViewActivity;
import com.zallara.ff.base.web.init.WebLibInit;
import com.zallara.ff.base.webview.WebJsInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private BizWebViewActivity page;
    private WebJsInterface js;

    /**
     * An empty activity that every route below opens, so the tests only read the extras of the
     * started intent.
     */
    public static class Target extends android.app.Activity { }

    /** Stand-ins: these pages are in other modules. */
    @RouterScheme("sykq")
    public interface Routes {
        /**
         * Each method maps a path under the sykq scheme to Target and names the extra that its
         * argument is put under.
         */
        @Activity(Target.class) @Path("store/map") void storeMap(@Param("data") String data);
        @Activity(Target.class) @Path("online/medical") void onlineMedical(@Param("data") String data);
        @Activity(Target.class) @Path("online/service") void onlineService(@Param("data") String data);
        @Activity(Target.class) @Path("patients/bigImage") void bigImage(@Param("message") String message);
        @Activity(Target.class) @Path("media/videoPlay") void videoPlay(@Param("videoPlayUrl") String videoPlayUrl);
        @Activity(Target.class) @Path("chat/openbox") void openBox(@Param("inquiryNo") String inquiryNo);
    }

    @Before
    public void setUp() {
        AppContext.init(app);
        CacheManager.init(app);
        new AppComponentInitial().shoot();
        new WebLibInit().shoot();
        // The page opens last, after the app context, the caches, the components and the web
        // library are set up.
        open();
    }

    private void open() {
        page = Robolectric.buildActivity(BizWebViewActivity.class, BizWebViewActivity.getIntent(app, "https://example.test/p")).setup().get();
        // Idling lets the page attach its web fragment and register the JavaScript interface
        // before it is looked up.
        idle();
        js = (WebJsInterface) shadowOf(page.getWebView().getView()).getJavascriptInterface(LfWebViewFragment.JS_INTERFACE_NAME);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the page's WinClient.postMessage, on the JavaBridge thread. */
    private void ask(String module, String action, String params) throws InterruptedException {
        Thread bridge = new Thread(() -> js.postMessage(module, action, params, "cb1"));
        bridge.start();
        // The join waits at most 5 s; the main looper is then idled so that queued replies run.
        bridge.join(5000);
        idle();
    }

    private JSONObject call(String module, String action, String params) throws InterruptedException {
        ask(module, action, params);
        return answer();
    }

    /** The data of the last cb1({"code":0,"data":…}) run in the page. */
    private JSONObject answer() {
        String script = shadowOf(page.getWebView().getView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("cb1({\"code\":0,"));
        // Strips "cb1(" (4 characters) and the closing parenthesis, leaving the JSON object whose
        // data field holds the answer.
        return JSON.parseObject(script.substring(4, script.length() - 1)).getJSONObject("data");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogsToastAndLoading() throws Exception {
        // A message with two buttons and a highlighted button gives a two-button dialog; clicking
        // the right button answers buttonIndex 1.
        ask("tools", "alert", "{\"message\":\"Book it?\",\"buttons\":[\"No\",\"Yes\"],\"highlightButton\":\"1\"}");
        assertEquals("Book it?", ((TextView) dialog().findViewById(R.id.textView)).getText().toString());
        dialog().findViewById(R.id.dialog_btn_right).performClick();
        idle();
        assertEquals(1, answer().get("buttonIndex"));
        assertFalse(dialog().isShowing());
        ask("tools", "alert", "{\"message\":\"Sent\"}");
        // Dismissing the alert with the back key answers resultCode 99 instead of a button index.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(99, answer().get("resultCode"));

        ask("tools", "actionSheet", "{\"title\":\"Help\",\"buttons\":[\"Call\",\"Chat\"]}");
        ListView list = dialog().findViewById(R.id.list_view);
        // Clicking the second item answers its index, 1; the cancel view answers resultCode 99,
        // the same as the dismissed alert.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(1, answer().get("buttonIndex"));
        ask("tools", "actionSheet", "{\"buttons\":[\"Call\"]}");
        dialog().findViewById(R.id.cancel).performClick();
        idle();
        assertEquals(99, answer().get("resultCode"));

        call("tools", "toast", "{\"message\":\"Saved\"}");
        // The toast uses a custom view whose toast_text holds the message.
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());

        call("tools", "showLoading", "{\"text\":\"Saving\"}");
        ArrayList<View> texts = new ArrayList<>();
        // The loading dialog's content is searched for the text rather than for a fixed view id.
        dialog().findViewById(android.R.id.content).findViewsWithText(texts, "Saving", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        call("tools", "hideLoading", "{}");
        assertFalse(dialog().isShowing());
    }

    @Test
    public void deviceDataClipboardAndLocation() throws Exception {
        JSONObject info = call("device", "deviceInfo", "{}");
        assertEquals("ANDROID", info.get("device"));
        assertEquals("3.0.0", info.get("cVersion"));
        // A connected Wi-Fi network is reported as status 2.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, call("device", "networkStatus", "{}").get("status"));
        // Robolectric's screen: 320x470, status bar 24
        assertEquals(24, call("device", "statusBarSize", "{}").get("height"));
        assertEquals(470, call("device", "windowSize", "{}").get("height"));

        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.tencent.mm";
        pkg.versionName = "8.0.1";
        // A package installed in the shadow package manager is seen by isInstall and listed by
        // apps together with its version name.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        assertEquals(true, call("device", "isInstall", "{\"appId\":\"com.tencent.mm\"}").get("isInstalled"));
        assertTrue(call("device", "apps", "{}").getString("apps").contains("\"appVersion\":\"8.0.1\",\"appName\":\"com.tencent.mm\""));

        call("tools", "copyToClipboard", "{\"text\":\"NO.2024\"}");
        assertEquals("NO.2024", call("tools", "clipboardText", "{}").get("text"));
        assertEquals(1, call("tools", "checkPushPermission", "{}").get("status"));

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // getLocation answers only after a location arrives, so the reply is read after the
        // simulated location and a 1 s idle.
        ask("tools", "getLocation", "{}");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The latitude comes back as the string 30.25.
        assertEquals("30.25", answer().getString("lat"));
    }

    @Test
    public void systemServicesAndRoutes() throws Exception {
        call("device", "vibrate", "{\"time\":500}");
        // The vibration time in milliseconds reaches the Vibrator unchanged.
        assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // Shake detection registers through the page's SensorManager, so an accelerometer is added
        // there first.
        ShadowSensorManager sensors = shadowOf(page.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        call("device", "enableshake", "{\"enable\":true}");
        // a second page asks too: the next shake answers it
        open();
        call("device", "enableshake", "{\"enable\":true}");
        // An x acceleration of 30 with gravity on z counts as a shake; the reply is read from the
        // second page, the one opened last.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 0, 9.8f}).build());
        idle();
        assertEquals(0, answer().get("resultCode"));
        call("device", "enableshake", "{\"enable\":false}");
        // Disabling shake detection removes every sensor listener.
        assertTrue(sensors.getListeners().isEmpty());

        call("tools", "calltel", "{\"tel\":\"4001001000\"}");
        // calltel starts an intent with a tel: URI for the given number.
        assertEquals("tel:4001001000", shadowOf(page).getNextStartedActivity().getDataString());
        call("tools", "openPushPermission", "{}");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // A fake cursor gives one calendar row whose int columns all read 3, so the action finds a
        // calendar to insert the event into.
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getCount() { return 1; }
            @Override public int getInt(int column) { return 3; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public void close() { }
        });
        assertEquals(true, call("tools", "setCalendarEvent", "{\"title\":\"Visit\",\"startDate\":1000000}").get("success"));
        // The first insert on the content resolver carries the title as Events.TITLE.
        assertEquals("Visit", shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().get(CalendarContract.Events.TITLE));

        // Debug logging is on only around the logger call, so the params are logged under the
        // app-log tag.
        LogUtil.init(true, "app-log");
        call("tools", "logger", "{\"a\":1}");
        LogUtil.init(false, "app-log");
        assertEquals("{\"a\":1}", ShadowLog.getLogsForTag("app-log").get(0).msg);

        new RouterInitial().initRouter();
        // Adds the Routes interface so that the route actions resolve to Target.
        Router.addRouterIndex(Routes.class);
        String[][] routes = {{"showMapLocation", "data"}, {"openOnlineMedical", "data"}, {"openOnlineService", "data"},
                {"getphotobrower", "message"}, {"getVideoBrower", "videoPlayUrl", "https://v.test/a.mp4?s=1"}, {"talkByIm", "inquiryNo", "Q12"}};
        for (String[] r : routes) {
            // Rows with a third value send that value and expect it back unchanged; the others
            // send {"id":7} and expect the whole JSON string in the named extra. For example,
            // talkByIm sends {"inquiryNo":"Q12"} and reads Q12 from inquiryNo.
            String param = r.length > 2 ? "{\"" + r[1] + "\":\"" + r[2] + "\"}" : "{\"id\":7}";
            call("tools", r[0], param);
            assertEquals(r[0], r.length > 2 ? r[2] : param, shadowOf(app).getNextStartedActivity().getStringExtra(r[1]));
        }
    }
}
