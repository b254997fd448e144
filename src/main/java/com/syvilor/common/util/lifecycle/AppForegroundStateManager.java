/*
 * Counts started and created activities through application lifecycle callbacks to decide the
 * foreground state. Listeners hear FOREGROUND when the started count goes from 0 to 1 and
 * BACKGROUND when it returns to 0. onAppExit fires when the created count drops to 0. A stop
 * caused by a configuration change sets a flag that the next start clears, so a rotation gives no
 * event.
 */
package com.syvilor.common.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// foreground while any activity is started; tells listeners when that changes and when the last activity is destroyed
public class AppForegroundStateManager implements Application.ActivityLifecycleCallbacks {

    private static final AppForegroundStateManager INSTANCE = new AppForegroundStateManager();

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop is running,
     * without breaking that loop.
     */
    private final List<OnAppStateListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private int startedCount;
    private int createdCount;
    // a stop for a configuration change is followed at once by a start: neither is reported
    private boolean changingConfigurations;

    public static AppForegroundStateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A repeated init with the same application returns early, so the callbacks are not
        // registered twice and the counts are not reset.
        if (app == application) {
            return;
        }
        application = app;
        // The counts restart at zero for a new application.
        startedCount = 0;
        createdCount = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public void register(OnAppStateListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears each change
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnAppStateListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ForegroundListener listener) {
        register(listener);
    }

    private void notifyState(AppForegroundState state) {
        for (OnAppStateListener listener : listeners) {
            listener.onAppForegroundStateChange(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first started activity, taking
        // the count from 0 to 1, can report FOREGROUND.
        if (startedCount++ == 0 && !changingConfigurations) {
            notifyState(AppForegroundState.FOREGROUND);
        }
        // The flag is cleared on every start, so it covers only the single stop-then-start pair of
        // one configuration change.
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: rotating the only activity stops it with isChangingConfigurations true. The
        // count reaches 0 without BACKGROUND, and the recreated activity's start from 0 sends no
        // FOREGROUND.
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedCount == 0 && !changingConfigurations) {
            notifyState(AppForegroundState.BACKGROUND);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destroyed activity's own isChangingConfigurations is checked, so recreating the last
        // activity on rotation does not count as an exit.
        if (--createdCount == 0 && !activity.isChangingConfigurations()) {
            for (OnAppStateListener listener : listeners) {
                listener.onAppExit();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public enum AppForegroundState {
        FOREGROUND, BACKGROUND
    }

    public interface OnAppStateListener {
        void onAppForegroundStateChange(AppForegroundState appForegroundState);

        void onAppExit();
    }

    // the listener addListener takes (the patch restart watcher); it hears the same changes
    public interface ForegroundListener extends OnAppStateListener {
    }
}
