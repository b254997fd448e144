/*
 * Shows text toasts through AbstractTipToast instances built on view_toast_layout. getToast picks
 * the context and instance on every call. With app notifications enabled, it lazily creates one
 * shared toast from the application context and reuses it. With notifications disabled, it builds
 * a new toast on the top activity's context each time.
 */
package com.zallara.ff.base.page.state;

import android.content.Context;

import androidx.annotation.StringRes;

import com.syvilor.common.ui.toast.AbstractTipToast;
import com.syvilor.common.ui.toast.ToastManager;
import com.syvilor.common.util.lifecycle.LifecycleManager;
import com.zallara.ff.base.R;
import com.zallara.ff.base.app.AppContext;

/**
 * Toast管理类, 支持单例Toast, 以及禁用app通知时的回退策略
 */
public class ToastHelper {

    /**
     * Shared toast. While notifications are enabled it is reused; while they are disabled a
     * separate toast is built on every call and this field is left untouched.
     */
    private static AbstractTipToast toast;

    @Deprecated
    public static final int TYPE_ICON_TOP = 0;
    @Deprecated
    public static final int TYPE_ICON_LEFT = 1;
    @Deprecated
    public static final int TYPE_ICON_BOTTOM = 2;
    @Deprecated
    public static final int TYPE_ICON_RIGHT = 3;


    private static AbstractTipToast getToast() {
        Context context = AppContext.getContext();
        // Checked on every call, so switching notifications on or off takes effect on the next
        // toast.
        boolean notificationsEnabled = ToastManager.areNotificationsEnabled(context);

        if (!notificationsEnabled) {
            //如果应用notification被禁用了,这里要读取最上层的activity,用来显示普通的toast
            context = LifecycleManager.getInstance().getTopContext();
        }
        if (notificationsEnabled) {
            // The second null check inside the lock stops two threads from both creating the
            // shared toast.
            if (toast == null) {
                synchronized (ToastHelper.class) {
                    if (toast == null) {
                        toast = createToast(context);
                    }
                }
            }
        } else {
            // The lock only serializes construction; the result is returned without being stored
            // in the shared field.
            synchronized (ToastHelper.class) {
                return createToast(context);
            }
        }
        return toast;
    }

    private static AbstractTipToast createToast(Context context) {
        // Binds the generic toast to this module's layout, icon id and text id.
        return new AbstractTipToast(context) {
            @Override
            public int getIconId() {
                return R.id.toast_icon;
            }

            @Override
            public int getTextId() {
                return R.id.toast_text;
            }

            @Override
            public int getLayoutId() {
               return R.layout.view_toast_layout;
            }
        };
    }

    public static void show(@StringRes int messageId) {
        if (getToast() != null) {
            // Resolves the string resource through AppContext before showing it.
            getToast().showText(AppContext.getString(messageId));
        }
    }

    public static void show(String message) {
        if (getToast() != null) {
            getToast().showText(message);
        }
    }

}
