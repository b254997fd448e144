/*
 * Lets permission requests use a framework android.app.Fragment: the hosting activity serves as
 * the context, and the rationale check depends on the API level.
 */
package com.syvilor.common.permissions.source;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;

public class LegacyFragmentSource extends RequestSource {

    private Fragment fragment;

    public LegacyFragmentSource(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // The hosting activity is used as the context; it is null before the fragment is attached.
        return fragment.getActivity();
    }

    @Override
    public boolean isShowRationale(String permission) {
        // android.app.Fragment has no rationale check before API 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fragment.shouldShowRequestPermissionRationale(permission);
    }
}
