/*
 * Shows a loading indicator either as a modal dialog over the activity or as an overlay inside the
 * given container. Both forms are built from a fresh LoadingView by createLoadingView. The dialog
 * is created on the first showDialogLoading call and then kept, so later calls only swap its
 * content and hideDialogLoading only dismisses it. The overlay is found again by its view id on
 * each call, so it is added to the container once and afterwards refilled, hidden and shown. Type
 * 1 is the page style: a plain 48dp icon and, for overlays, a white background.
 */
package com.zallara.ff.base.page.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.image.ImageLoader;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.KeyboardUtils;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.theme.PageConfig;

public class LoadingController implements com.renvonia.common.base.page.LoadingView {

    private FragmentActivity activity;
    private ViewGroup container;
    private LoadingDialog dialog;

    public LoadingController(@Nullable FragmentActivity activity, @NonNull ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Views are built on the application context when an activity is given, and on the container's
     * own context otherwise.
     */
    private Context getAppContext() {
        return activity != null ? activity.getApplicationContext() : container.getContext();
    }

    @Override
    public void showDialogLoading(int type, String message, int loadingType) {
        // A new LoadingView is made on every call, and the dialog keeps only the latest one.
        LoadingView loadView = createLoadingView(type, message, loadingType);
        if (null == dialog)
            dialog = new LoadingDialog(activity, R.style.LoadingDialog);
        // Not cancelable, so the back key cannot close it and only hideDialogLoading dismisses it.
        // setContent makes the next show attach this view.
        dialog.setContent(loadView).setCancelable(false);
        dialog.show();
        KeyboardUtils.hideSoftInput(activity);
    }

    @Override
    public void showDialogLoading(int type, String message) {
        // -1 makes createLoadingView load the configured default icon.
        showDialogLoading(type, message, -1);
    }

    private LoadingView createLoadingView(int type, String message, int loadingType) {
        LoadingView loadView = new LoadingView(getAppContext());
        // Type 1 clears the panel background, sizes the icon to 48dp square and falls back to the
        // default text when the message is empty. Other types keep the panel style and pass the
        // message through unchanged.
        if (type == 1) {
            UICompatUtils.setBackground(loadView.loadingLayout, null);
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48));
            loadView.loadingImage.setLayoutParams(lp);
            // a negative value selects the configured default loading icon
            int iconRes = loadingType < 0 ? PageConfig.getInstance().getLoadingIcon() : loadingType;
            ImageLoader.load(loadView.loadingImage, iconRes);

            if (StringUtils.isEmpty(message)) {
                message = "加载中...";
            }
            loadView.loadingText.setVisibility(View.VISIBLE);
            loadView.loadingText.setText(message);
        } else {
            loadView.setText(message);
            // Any value of 0 or above is loaded as the image resource as given, while the -1 from
            // the two-argument overload or from showViewLoading gives the default.
            int iconRes = loadingType < 0 ? PageConfig.getInstance().getLoadingIcon() : loadingType;
            ImageLoader.load(loadView.loadingImage, iconRes);
        }
        return loadView;
    }

    @Override
    public void hideDialogLoading() {
        if (dialog != null) {
            // The dialog is kept after dismissing, so the next showDialogLoading reuses it.
            dialog.dismiss();
        }
    }

    @Override
    public void showViewLoading(int type, String message) {
        FrameLayout flLoadingView = container.findViewById(R.id.loading_view_id);
        // The overlay is created once per container, and it is clickable so taps on it do not
        // reach the views below.
        if (flLoadingView == null) {
            flLoadingView = new FrameLayout(getAppContext());
            flLoadingView.setId(R.id.loading_view_id);
            flLoadingView.setClickable(true);
            container.addView(flLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Drops the loading view from the previous call so only one is shown.
        flLoadingView.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        flLoadingView.addView(createLoadingView(type, message, -1), lp);
        // Type 1 hides the page under solid white, while other types leave it visible through a
        // transparent background.
        if (type == 1) {
            flLoadingView.setBackgroundColor(Color.WHITE);
        } else {
            flLoadingView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Keeps the overlay above any siblings that were added to the container after it.
        flLoadingView.bringToFront();
        flLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViewLoading() {
        FrameLayout flLoadingView = container.findViewById(R.id.loading_view_id);
        if (flLoadingView != null) {
            // Only hidden, not removed, so the next showViewLoading finds it by id and reuses it.
            flLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDefaultDialogLoading() {
        showDialogLoading(0, "加载中");
    }

    @Override
    public void showPageLoading() {
        showViewLoading(1, "加载中");
    }

    @Override
    public void showDefaultViewLoading() {
        showViewLoading(0, "加载中");
    }
}
