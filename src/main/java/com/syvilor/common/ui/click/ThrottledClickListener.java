package com.syvilor.common.ui.click;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击: a second click on the same view within INTERVAL ms is dropped; a click on another
 * view sharing this listener goes through at once.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private View lastView;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (v == lastView && now - lastClickTime < INTERVAL) {
            return;
        }
        lastView = v;
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
