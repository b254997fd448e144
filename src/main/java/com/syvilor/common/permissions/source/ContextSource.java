/*
 * Request source backed by a plain Context. It returns that context to the checkers, starters and
 * requests that ask for it, and answers the rationale question through ActivityCompat when the
 * context is an activity.
 */
package com.syvilor.common.permissions.source;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

public class ContextSource extends RequestSource {

    private Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isShowRationale(String permission) {
        // Only an activity can tell; any other context never shows a rationale.
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
        }
        return false;
    }
}
