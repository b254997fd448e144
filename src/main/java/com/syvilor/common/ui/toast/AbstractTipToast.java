package com.syvilor.common.ui.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.web.util.ThreadUtils;

/**
 * 提示Toast: a toast with the subclass's layout. showText puts the text into the layout's text
 * view and hides its icon. A new text replaces the toast still on screen.
 */
public abstract class AbstractTipToast {

    private final Context context;
    private Toast toast;

    public AbstractTipToast(Context context) {
        this.context = context;
    }

    public abstract int getIconId();

    public abstract int getTextId();

    public abstract int getLayoutId();

    public void showText(final String text) {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    showText(text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        view.findViewById(getIconId()).setVisibility(View.GONE);
        ((TextView) view.findViewById(getTextId())).setText(text);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
