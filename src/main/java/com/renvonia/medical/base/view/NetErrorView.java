/*
 * Inflates a network-error panel and adds it to the given parent during construction. Whether a
 * listener is passed picks one of two looks: with a retry button or without one. show and hide
 * toggle the panel, and show also forces the parent visible.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.renvonia.medical.base.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;

/**
 * 网络错误自定义Retry View
 */
public class NetErrorView implements RetryView {
    private View errorView;
    private ViewGroup parent;
    private OnRetryListener listener;

    public NetErrorView(@NonNull final ViewGroup viewGroup) {
        initView(viewGroup, null);
    }

    public NetErrorView(@NonNull final ViewGroup viewGroup, final OnRetryListener onRetryListener) {
        initView(viewGroup, onRetryListener);
    }

    private void initView(@NonNull final ViewGroup viewGroup, final OnRetryListener onRetryListener) {
        final Context context = viewGroup.getContext();
        parent = viewGroup;
        listener = onRetryListener;
        // Inflated with a null root, so the layout root's own layout params are dropped, and the
        // addView below gives it the parent's default params.
        errorView = LayoutInflater.from(context)
                .inflate(R.layout.view_net_error_retry, null);

        final ImageView icon = errorView.findViewById(R.id.iv_net_error_retry_icon);
        final TextView content =
                errorView.findViewById(R.id.tv_net_error_retry_content);
        final ShapeButton reloadBtn =
                errorView.findViewById(R.id.btn_net_error_retry_reload);

        // 如果不传入listener，隐藏重试按钮。
        if (listener == null) {
            icon.setImageResource(R.drawable.ic_net_error_1);
            content.setText("哎呀，网络竟然不稳定~");
            reloadBtn.setVisibility(View.GONE);
        } else {
            icon.setImageResource(R.drawable.ic_net_error_2);
            content.setText("网络错误，请重新加载~");
            reloadBtn.setVisibility(View.VISIBLE);
            reloadBtn.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void doClick(View v) {
                    // The panel hides itself before the callback runs, so the listener sees it
                    // gone and must call show again if the retry fails.
                    errorView.setVisibility(View.GONE);
                    // Reads the field set in initView; this branch only exists when that field is
                    // non-null.
                    listener.onRetryClick(reloadBtn);
                }
            });
        }
        // Added right away, so the panel sits in the parent with whatever visibility the layout
        // declares until hide is called.
        parent.addView(errorView);
    }

    @Override
    public void show() {
        errorView.setVisibility(View.VISIBLE);
        if (parent.getVisibility() != View.VISIBLE) {
            parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // Only the panel is hidden; a parent made visible by show stays visible.
        errorView.setVisibility(View.GONE);
    }
}
