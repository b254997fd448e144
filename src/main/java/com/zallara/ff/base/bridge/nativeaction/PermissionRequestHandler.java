/*
 * Adds a calendar event sent by the page after asking for the CALENDAR permission type. When the
 * container's context is a FragmentActivity, the request goes through PermissionHelper and the
 * callback is answered later. It answers success with success=true if CalendarHelper.addEvent
 * returns true, or fail if addEvent returns false or the permission is refused.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.ReminderEventBean;
import com.zallara.ff.base.f.c.CalendarHelper;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequestHandler extends BaseJsAction<ReminderEventBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, final ReminderEventBean event) {
        if (null == event) {
            return fail_arg_error(callback);
        }

        // The permission request needs a FragmentActivity; any other context is answered with fail
        // at once and no event is added.
        if (container.getContext() instanceof FragmentActivity) {
            PermissionHelper.getInstance().requestPermissionsList((FragmentActivity) container.getContext(), PermissionType.CALENDAR, new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess(List<String> permissions) {
                    // addEvent runs only inside onSuccess, so the event is written only after the
                    // permission callback reports a grant.
                    if (CalendarHelper.addEvent(container.getContext(), event)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("success", true);
                        callbackBizResult(callback, STATE_SUCCESS, map);
                    } else {
                        callbackBizFail(callback);
                    }

                }

                @Override
                public void onFail(List<String> permissions) {
                    callbackBizFail(callback);
                }
            });
            // Answered from the permission callback.
            return callback;
        }

        return callbackBizFail(callback);
    }
}
