/*
 * Runs one permission request built by RequestBuilder2. start finds the permissions still missing,
 * then either reports at once, hands them to the rationale handler, or asks the system through
 * PermissionActivity. Every path ends in onResult, which checks the source again and calls granted
 * with the full requested list or denied with the missing ones. execute and cancel are the
 * rationale handler's ways to go on; onResult also serves as PermissionActivity's callback.
 */
package com.syvilor.common.permissions.request;

import com.syvilor.common.permissions.GrantCallback;
import com.syvilor.common.permissions.PermissionActivity;
import com.syvilor.common.permissions.ResultHandler;
import com.syvilor.common.permissions.ResultListener;
import com.syvilor.common.permissions.source.RequestSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiRequest implements ResultListener, PermissionActivity.Callback {

    private RequestSource source;
    private String[] permissions;
    private ResultHandler<List<String>> rationale;
    private GrantCallback<List<String>> grantedCallback;
    private GrantCallback<List<String>> deniedCallback;

    MultiRequest(RequestSource source, String[] permissions) {
        this.source = source;
        this.permissions = permissions;
    }

    /**
     * Asked before the system dialog when the user has denied one of the permissions before; it
     * gets the denied ones and goes on through execute() or stops through cancel().
     */
    public MultiRequest rationale(ResultHandler<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    /**
     * Told with all the requested permissions once every one is granted.
     */
    public MultiRequest granted(GrantCallback<List<String>> callback) {
        this.grantedCallback = callback;
        return this;
    }

    /**
     * Told with the permissions that are still denied.
     */
    public MultiRequest denied(GrantCallback<List<String>> callback) {
        this.deniedCallback = callback;
        return this;
    }

    public void start() {
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            onResult();
            return;
        }
        boolean showRationale = false;
        for (String permission : deniedList) {
            // An OR over all missing permissions: one that the system says needs an explanation is
            // enough to route through the rationale.
            showRationale |= source.isShowRationale(permission);
        }
        // Without a handler the rationale step is skipped and the system dialog is shown directly.
        if (showRationale && rationale != null) {
            rationale.handle(source.getContext(), deniedList, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        // Rebuilt here rather than passed in, because the rationale handler may call execute
        // later, after the state has changed.
        List<String> deniedList = getDeniedPermissions();
        PermissionActivity.requestPermissions(source.getContext(), deniedList.toArray(new String[0]), this);
    }

    @Override
    public void cancel() {
        onResult();
    }

    @Override
    public void onResult() {
        // Checked again rather than taken from the dialog, because PermissionActivity passes no
        // grant results.
        List<String> deniedList = getDeniedPermissions();
        if (deniedList.isEmpty()) {
            if (grantedCallback != null) {
                grantedCallback.onGranted(Arrays.asList(permissions));
            }
        } else if (deniedCallback != null) {
            deniedCallback.onGranted(deniedList);
        }
    }

    private List<String> getDeniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (!source.hasPermission(permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }
}
