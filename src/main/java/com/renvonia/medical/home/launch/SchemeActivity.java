/*
 * Forwards a deep link's URL to LaunchActivity as a notification-style entry, then finishes. If
 * the app is already in the foreground, openTab is false, so only the URL is handled; otherwise
 * the home tab is opened as well.
 */
package com.renvonia.medical.home.launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.syvilor.common.util.lifecycle.AppForegroundStateManager;

public class SchemeActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getData() != null ? getIntent().getData().toString() : null;
        boolean needFinish = AppForegroundStateManager.getInstance().isForeground();

        Intent intent = LaunchActivity.getNotificationEnterIntent(getApplicationContext(), url, !needFinish);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        finish();
    }
}
