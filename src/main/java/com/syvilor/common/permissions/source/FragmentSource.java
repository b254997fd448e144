/*
 * Lets permission requests use an androidx Fragment: the context comes from the fragment, and so
 * does the rationale check.
 */
package com.syvilor.common.permissions.source;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class FragmentSource extends RequestSource {

    private Fragment fragment;

    public FragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // This is null while the fragment is not attached, and hasPermission hands it straight to
        // ContextCompat.
        return fragment.getContext();
    }

    @Override
    public boolean isShowRationale(String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }
}
