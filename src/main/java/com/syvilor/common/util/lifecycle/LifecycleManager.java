package com.syvilor.common.util.lifecycle;

import android.app.Activity;
import android.content.Context;

// starts the activity tracking that ActivityStack holds
public class LifecycleManager {

    private static final LifecycleManager INSTANCE = new LifecycleManager();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ActivityStack.getInstance().init(context);
    }

    // the top activity, or the application when no activity is alive
    public Context getTopContext() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        return activity != null ? activity : ActivityStack.getInstance().getApplicationContext();
    }
}
