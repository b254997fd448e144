// Stand-in for Tinker (com.tencent.tinker:tinker-android-loader), which no registry serves: loads no patch,
// creates the ApplicationLike delegate by class name and forwards the application's lifecycle to it.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;

public abstract class TinkerApplication extends Application {
    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        // loaderClassName names the patch loader; no patch is loaded here.
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long elapsedTime = SystemClock.elapsedRealtime();
        long millisTime = System.currentTimeMillis();
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            applicationLike = (ApplicationLike) delegateClass
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, elapsedTime, millisTime, (Intent) null);
        } catch (Exception e) {
            throw new RuntimeException("createDelegate failed: " + delegateClassName, e);
        }
        applicationLike.onBaseContextAttached(base);
    }

    /**
     * Tinker also forwards onTerminate, low-memory and configuration callbacks; here only these
     * two reach the delegate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }
}
