package com.zallara.ff.base.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.AppComponentInitial;
import com.zallara.ff.base.initial.AppConfigInitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private static final String AGREE = "cache_key_agree_privacy_policy";

    @Test
    public void consentSessionAndClearAll() throws Exception {
        // the start steps of InitialTask that set up caches, log and image loader
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CacheManager.init(app);
        new AppConfigInitial().shoot();
        new AppComponentInitial().shoot();

        // consent as PrivacyManager stores it turns Umeng on
        assertFalse(AppContext.isUmengEnabled());
        CacheManager.deviceInfoCache.put(AGREE, true);
        assertTrue(AppContext.isUmengEnabled());

        // logout clears the account, not the device info
        CacheManager.accountCache.put("cache_key_login_token", "t1");
        assertEquals("t1", CacheManager.accountCache.get("cache_key_login_token"));
        CacheManager.clearSessionCaches();
        assertNull(CacheManager.accountCache.get("cache_key_login_token"));

        // the next start reads the consent back from the encrypted disk store
        CacheManager.init(app);
        assertEquals(Boolean.TRUE, CacheManager.deviceInfoCache.get(AGREE, Boolean.class));

        // clear all reports 0 and empties the request cache
        CacheManager.httpCache.put("menu", "[1]");
        AtomicReference<Double> size = new AtomicReference<>();
        CacheManager.clearAll(size::set);
        for (int i = 0; i < 500 && size.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0.0, size.get(), 0.0);
        assertNull(CacheManager.httpCache.get("menu"));
        assertEquals(Boolean.TRUE, CacheManager.deviceInfoCache.get(AGREE, Boolean.class));
    }
}
