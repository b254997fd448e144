/*
 * Drives the Permissions request builder end to end against Robolectric's shadow permission state.
 * A request for an already granted permission answers at once. Otherwise it starts
 * PermissionActivity, which the answer helper builds; the helper grants what the test chooses and
 * feeds the result back, after which the activity must be finishing. The granted and denied lists
 * collect what each callback receives. The remaining tests cover the static isGranted and
 * anyDenied checks and the file-sharing URI helper.
 */
package com.syvilor.common.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so both lists start empty in every test.
     */
    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    /**
     * Both callbacks implement GrantCallback and receive their list through its onGranted method;
     * the one passed to denied gets the permissions that were refused.
     */
    private void request(String... permissions) {
        Permissions.with(app).newRequest().permission(permissions)
                .granted(new GrantCallback<List<String>>() {
                    @Override
                    public void onGranted(List<String> data) {
                        granted.addAll(data);
                    }
                })
                .denied(new GrantCallback<List<String>>() {
                    @Override
                    public void onGranted(List<String> data) {
                        denied.addAll(data);
                    }
                }).start();
    }

    /** Answers the system dialog that PermissionActivity opened. */
    private void answer(String... grant) {
        // The request is expected to have started PermissionActivity; its intent is replayed into
        // a real activity instance.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(grant);
        // The result array is all zeros, which is PERMISSION_GRANTED, whatever was chosen, so the
        // outcome has to come from the shadow's actual granted state and not from these grant
        // results.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionGoesToGrantedCallback() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        request(Manifest.permission.CAMERA);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), granted);
        assertTrue(denied.isEmpty());

        // Revoking CAMERA makes the second request go through the dialog; the answer grants it, so
        // granted now holds CAMERA twice.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        request(Manifest.permission.CAMERA);
        answer(Manifest.permission.CAMERA);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.CAMERA), granted);
    }

    @Test
    public void deniedPermissionGoesToDeniedCallbackWithTheDeniedList() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA was granted beforehand and READ_EXTERNAL_STORAGE is granted in the dialog, which
        // leaves RECORD_AUDIO as the only refusal; that one refusal sends the request to denied,
        // and granted stays empty.
        request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        answer(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(granted.isEmpty());
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), denied);
        // Maps the denied permission names to display labels, one label for the single denied
        // RECORD_AUDIO.
        assertEquals(Arrays.asList("麦克风"), PermissionUtils.getDeniedPermissions(app, denied));
    }

    @Test
    public void isGrantedAndAnyDenied() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Permissions.isGranted(app, Manifest.permission.CAMERA));
        // isGranted needs every listed permission; anyDenied is true when at least one is missing,
        // and it accepts either varargs or a list.
        assertFalse(Permissions.isGranted(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        assertFalse(Permissions.anyDenied(app, Manifest.permission.CAMERA));
        assertTrue(Permissions.anyDenied(app, Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void getUriForFileGivesContentUriOfTheSharedAuthority() {
        // Expects a content URI under the fixed sharing authority, not a file URI, for a file in
        // the cache directory.
        Uri uri = Permissions.getUriForFile(app, new File(app.getCacheDir(), "a.jpg"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.renvonia.medical.file.path.share", uri.getAuthority());
    }
}
