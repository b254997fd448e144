/*
 * Shows a bottom-anchored consent dialog that loads a web page and reports the user's choice
 * through AgreeCallback. showAgreeDialog builds it, stores the callback, makes it non-cancelable
 * and shows it. bindView wires both buttons to one click listener, afterViewBind loads the page,
 * and onActivityCreated sizes the window. Cancel reports false, confirm reports true, and either
 * one dismisses the dialog.
 */
package com.renvonia.medical.consult.patients.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.medical.consult.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.ui.widget.ShapeButton;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.web.widget.BizWebView;

public class AskAgreeDialogFragment extends BizDialogFragment {

    @Override
    public void onViewModelObserver() {
    }

    private BizWebView webView;
    private LinearLayout cancelLayout;
    private ShapeButton confirmButton;

    @Override
    public void afterViewBind(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Relies on bindView having run first, since webView is only assigned there.
        webView.loadUrl("https://static.example/visitConsent.html");
    }

    @Override
    public void bindView(@NonNull View view) {
        webView = view.findViewById(R.id.webview);
        cancelLayout = view.findViewById(R.id.linear_cancel);
        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelLayout.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by the cancel area and the confirm button; the views are told apart by identity
     * against the fields bindView filled.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (callback == null) {
                // Nothing to report to; just close below.
            } else if (v == cancelLayout) {
                callback.onResult(false);
            } else if (v == confirmButton) {
                callback.onResult(true);
            }
            // Reached for both buttons, so the dialog closes only after any result has been
            // reported.
            dismiss();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_agree;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            // Divides before multiplying, so the height is six ninths of the screen, rounded down
            // at the division: a 1920-pixel screen gives 1920 / 9 = 213, then 213 * 6 = 1278.
            lp.height = ((ScreenUtils.getScreenHeight(getContext()) / 9) * 6);
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }


    public interface AgreeCallback {
        void onResult(boolean accept);
    }


    /**
     * Null when the dialog was not created through showAgreeDialog or was given a null callback;
     * the click listener then closes without reporting anything.
     */
    private AgreeCallback callback;

    public static AskAgreeDialogFragment showAgreeDialog(FragmentActivity fragmentActivity, AgreeCallback callback) {
        AskAgreeDialogFragment askAgreeDialogFragment = new AskAgreeDialogFragment();
        askAgreeDialogFragment.setCallback(callback);
        // Non-cancelable, so back presses and outside taps don't close it; it leaves through a
        // button click, which reports a choice when a callback is set.
        askAgreeDialogFragment.setCancelable(false);
        askAgreeDialogFragment.commitShow(fragmentActivity);
        return askAgreeDialogFragment;
    }

    private void setCallback(AgreeCallback callback) {
        this.callback = callback;
    }




}
