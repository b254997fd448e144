/*
 * A singleton access point that forwards getTopActivity to the ActivityStack singleton, so it
 * gives null until that stack tracks an activity.
 */
package com.syvilor.common.util.lifecycle;

import android.app.Activity;

public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }
}
