/*
 * A network-error placeholder built on DefaultPageLayout. setupLayout adds it hidden and full size
 * to the container, with the configured network-error icon and a fixed tip. With a retry listener
 * the page shows a reload button whose click hides the page and then calls the listener; without
 * one the button is hidden. show also makes the container visible if it was not.
 */
package com.zallara.ff.base.page.views.error;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.views.DefaultPageLayout;

public class ErrorPage implements RetryView {

    private DefaultPageLayout layout;
    private ViewGroup container;
    private OnRetryListener retryListener;

    public ErrorPage(@NonNull ViewGroup container) {
        // Both constructors go through setupLayout, which is where container and retryListener are
        // assigned.
        setupLayout(container, null);
    }

    public ErrorPage(@NonNull ViewGroup container, OnRetryListener retryListener) {
        setupLayout(container, retryListener);
    }

    @Override
    public void show() {
        layout.setVisibility(View.VISIBLE);
        // Lets the error page appear even when the caller had hidden the whole container.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void setupLayout(@NonNull ViewGroup container, OnRetryListener retryListener) {
        this.container = container;
        this.retryListener = retryListener;

        layout = new DefaultPageLayout(this.container.getContext());
        layout.setBackgroundColor(ColorTheme.getInstance().getPageBackgroundColor());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.GONE);
        this.container.addView(layout);
        layout.setPictureRes(PageConfig.getInstance().getNetworkErrorIcon());

        if (this.retryListener == null) {
            layout.setTip("网络异常，加载失败");
            layout.setButtonVisible(false);
            // Clears any click listener on the page itself, leaving it with no tap action.
            layout.setOnClickListener(null);
        } else {
            layout.setTip("网络异常，加载失败");
            layout.setButtonText("重新加载");
            layout.setButtonVisible(true);
            layout.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden before the callback, so whatever the listener shows next is not
                    // covered by this page.
                    ErrorPage.this.layout.setVisibility(View.GONE);
                    ErrorPage.this.retryListener.onRetryClick(layout);
                }
            });
        }
    }

    @Override
    public void hide() {
        layout.setVisibility(View.GONE);
    }
}
