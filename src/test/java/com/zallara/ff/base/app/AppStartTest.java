/*
 * Runs the app's start-up steps and cross-module wiring under Robolectric. The first test replays
 * the initialisation steps in order on a debuggable build and checks what each leaves behind:
 * debug logging, an EventBus subscriber for subscriber exceptions, image placeholders, a shared
 * HTTP client that keeps cookies, and a foreground watcher that delays a patch restart. The second
 * test checks that bus events posted from a background thread reach main-thread subscribers, and
 * how CacheManager's caches handle consent, logout and clear-all. tearDown resets the global state
 * these steps leave in the app context, logging and Glide.
 */
package com.zallara.ff.base.app;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.renvonia.common.base.image.ImageLoader;
import com.syvilor.common.glide.impl.GlideUtil;
import com.syvilor.common.tinkerpatch.TinkerPatchCallback;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.lifecycle.AppForegroundStateManager;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.http.HttpClientHolder;
import com.zallara.ff.base.initial.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;
import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String AGREE = "cache_key_agree_privacy_policy";
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /** Subscribes as the app's pages and view models do. */
    public static class Listener {
        final List<String> names = new ArrayList<>();
        /**
         * Starts true and is ANDed with each delivery's thread check, so it stays true only if
         * every event arrived on the main looper.
         */
        boolean onMain = true;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(BusEvent event) {
            names.add(event.name);
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @After
    public void tearDown() {
        AppContext.clear();
        LogUtil.init(false, "app-log");
        GlideUtil.resetGlideForTest();
    }

    @Test
    public void startStepsSetUpTheirServices() throws Exception {
        // InitialTask's steps in its order, on a debuggable build after the privacy consent
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppContext.clear(); // an earlier test may have read the config of a release build
        AppContext.init(app);
        AppForegroundStateManager.getInstance().init(AppContext.getContext());
        CacheManager.init(AppContext.getApplication());
        new RouterInitial().initRouter();
        new AppConfigInitial().shoot();
        new EventInitial().shoot();
        new AppComponentInitial().shoot();
        new HttpInitial().initHttp();

        assertTrue(LogUtil.isDebug());
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(SubscriberExceptionEvent.class));
        ImageView view = new ImageView(app);
        // With a null source, the placeholder color is shown as a ColorDrawable.
        ImageLoader.loadWithPlaceholder(view, null, android.R.color.holo_green_dark);
        assertEquals(app.getColor(android.R.color.holo_green_dark), ((ColorDrawable) view.getDrawable()).getColor());

        // the shared client sends the server's cookie back
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=s1").setBody("menu"));
        // The first response sets the cookie; the second request is the one inspected for it.
        server.enqueue(new MockResponse());
        String url = server.url("/menu").toString();
        assertEquals("menu", HttpClientHolder.getClient().get(url).execute(String.class).body);
        HttpClientHolder.getClient().get(url).execute(String.class);
        // The first recorded request is the one that received the cookie, so it is discarded.
        server.takeRequest();
        // startsWith allows further cookies after sid=s1.
        assertTrue(server.takeRequest().getHeader("Cookie").startsWith("sid=s1"));
        server.shutdown();

        // a patch installed in the foreground restarts only once the app goes to the background
        List<String> restarts = new ArrayList<>();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ForegroundWatcher watcher = new ForegroundWatcher(new TinkerPatchCallback() {
            @Override public void onInstallPatchSuccess() { restarts.add("restart"); }
            @Override public void onLoadResult(int result, long costTime) { }
        });
        AppForegroundStateManager.getInstance().addListener(watcher);
        assertTrue(restarts.isEmpty());
        // Pausing and stopping the only page sends the app to the background, and the watcher then
        // calls the callback exactly once.
        page.pause().stop();
        assertEquals(1, restarts.size());
        AppForegroundStateManager.getInstance().unregister(watcher);
    }

    @Test
    public void loginEventAndCacheClearReachBusSubscribers() throws Exception {
        AppContext.init(app);
        CacheManager.init(app);
        Listener listener = new Listener();
        EventBusUtil.register(listener);

        // LoginManager posts from a request's callback thread
        Thread poster = new Thread(() -> EventBusUtil.post(new BusEvent("event_user_login")));
        poster.start();
        poster.join();
        waitFor(() -> listener.names.contains("event_user_login"));
        assertTrue(listener.onMain);

        // consent as PrivacyManager stores it turns Umeng on; logout clears the account only
        assertFalse(AppContext.isUmengEnabled());
        // Writing the consent key into the device cache is enough to turn isUmengEnabled true.
        CacheManager.deviceInfoCache.put(AGREE, true);
        assertTrue(AppContext.isUmengEnabled());
        CacheManager.accountCache.put("cache_key_login_token", "t1");
        // Removes the login token from the account cache.
        CacheManager.clearSessionCaches();
        assertNull(CacheManager.accountCache.get("cache_key_login_token"));

        // the next start reads the consent back from the encrypted disk store
        CacheManager.init(app);
        assertEquals(Boolean.TRUE, CacheManager.deviceInfoCache.get(AGREE, Boolean.class));

        // clear all reports 0, empties the request cache and tells the bus
        CacheManager.httpCache.put("menu", "[1]");
        AtomicReference<Double> size = new AtomicReference<>();
        // The remaining size arrives asynchronously through the callback, so the test waits for it
        // before checking that it is 0.
        CacheManager.clearAll(size::set);
        waitFor(() -> size.get() != null);
        assertEquals(0.0, size.get(), 0.0);
        assertNull(CacheManager.httpCache.get("menu"));
        assertEquals(Boolean.TRUE, CacheManager.deviceInfoCache.get(AGREE, Boolean.class));
        // CLEARED_EVENT goes through the same bus and reaches the registered listener.
        assertTrue(listener.names.contains(CacheManager.CLEARED_EVENT));
        EventBusUtil.unregister(listener);
    }
}
