/*
 * The static entry points put the caller's callback in a shared static field and start this
 * activity with either a permission array or a settings intent as an extra. onCreate launches the
 * system permission request or the settings page. The result of either one finishes the page and
 * hands the stored callback a single onResult.
 */
package com.syvilor.common.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * A see-through page that asks the system for permissions, or opens a settings page, for any
 * caller (a plain Context too), and reports back once the user is done.
 */
public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_SETTINGS = "settings";
    private static final int REQUEST_CODE = 1;

    /**
     * One request at a time; it is cleared once told.
     */
    private static Callback callback;

    public static void requestPermissions(Context context, String[] permissions, Callback callback) {
        start(context, new Intent(context, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions), callback);
    }

    public static void openSettings(Context context, Intent settings, Callback callback) {
        start(context, new Intent(context, PermissionActivity.class).putExtra(KEY_SETTINGS, settings), callback);
    }

    private static void start(Context context, Intent intent, Callback callback) {
        PermissionActivity.callback = callback;
        // A non-activity context has no task to start into, so the new-task flag is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request is already in flight, and asking again would start a second
        // dialog or settings page.
        if (savedInstanceState != null) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        } else {
            startActivityForResult((Intent) getIntent().getParcelableExtra(KEY_SETTINGS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant arrays are not passed on, so the callback must check the permissions again
        // itself, as MultiRequest.onResult does.
        dispatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatch();
    }

    /**
     * Finishes first, then clears the static field before calling the callback. A callback that
     * starts a new request therefore stores a fresh callback that this call will not wipe.
     */
    private void dispatch() {
        finish();
        Callback target = callback;
        callback = null;
        if (target != null) {
            target.onResult();
        }
    }

    public interface Callback {
        void onResult();
    }
}
