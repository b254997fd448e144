/*
 * Keeps a list of live activities by listening to application lifecycle callbacks: creation
 * appends and destruction removes. init registers the callbacks once per application. The finish
 * methods look activities up by position or by a "url" string extra.
 */
package com.syvilor.common.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

// the created, not yet destroyed activities, oldest first; filled once LifecycleManager.init runs
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A second init with the same application is ignored, so the callbacks are not registered
        // twice and no activity is added twice.
        if (app == application) {
            return;
        }
        application = app;
        // A different application starts from an empty list.
        activities.clear();
        app.registerActivityLifecycleCallbacks(this);
    }

    Context getApplicationContext() {
        return application;
    }

    public Activity getTopActivity() {
        // The top is the most recently created activity that is still alive, which is not
        // necessarily the one in front.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    // finishes the activity at this position in the stack (0 is the oldest); false when out of range
    public boolean finishByIndex(int index) {
        if (index < 0 || index >= activities.size()) {
            return false;
        }
        // finish only requests the close; the activity leaves the list later, in
        // onActivityDestroyed.
        activities.get(index).finish();
        return true;
    }

    // finishes every activity started with this "url" extra; false when none was
    public boolean finishByUrl(String url) {
        boolean found = false;
        // Iterating over a copy keeps the loop valid even if the list changes while activities are
        // being finished.
        for (Activity activity : new ArrayList<>(activities)) {
            // TextUtils.equals lets a null url match the activities started without that extra,
            // since getStringExtra gives null for them.
            if (TextUtils.equals(url, activity.getIntent().getStringExtra("url"))) {
                activity.finish();
                found = true;
            }
        }
        return found;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing here keeps destroyed activities out of the list, so they are not returned or
        // finished again.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
