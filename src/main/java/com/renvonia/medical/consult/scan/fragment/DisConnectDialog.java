/*
 * Dialog asking the user to leave the current network: confirm reports a stored boolean to an
 * optional callback, opens the system wireless settings and closes, while close and cancel only
 * close. Callers show it with open and then attach the callback on the returned instance, which
 * works because the callback is read only at click time.
 */
package com.renvonia.medical.consult.scan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.medical.consult.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.NetworkUtils;
import com.zallara.ff.base.page.BizDialogFragment;

public class DisConnectDialog extends BizDialogFragment {

    private ImageView closeIcon;
    private TextView confirmButton;
    private TextView cancelButton;
    private ConfirmCallback confirmCallback;
    /**
     * Passed unchanged to onConfirm; false unless setConfirmCallback supplies another value.
     */
    private boolean callbackValue = false;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_dis_connect;
    }

    /**
     * Left empty since the dialog observes no data.
     */
    @Override
    public void onViewModelObserver() {

    }

    @Override
    public void bindView(View view) {
        closeIcon =  view.findViewById(R.id.iv_dialog_connect_close);
        confirmButton =  view.findViewById(R.id.tv_dialog_connect_confirm);
        cancelButton =  view.findViewById(R.id.tv_dialog_connect_cancel);
    }

    public static DisConnectDialog open(FragmentActivity activity) {
        DisConnectDialog dialog = new DisConnectDialog();
        dialog.commitShow(activity);
        return dialog;
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // One shared listener tells the three views apart by identity, so bindView must have
        // filled these fields first.
        closeIcon.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmCallback(ConfirmCallback confirmCallback, boolean callbackValue) {
        this.confirmCallback = confirmCallback;
        this.callbackValue=callbackValue;
    }

    public interface ConfirmCallback {

        public void onConfirm(boolean value);
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            if (v == confirmButton) {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(callbackValue);
                }
                // The settings call comes before dismiss; requireContext throws once the fragment
                // is no longer attached.
                NetworkUtils.openWirelessSettings(requireContext());
                dismiss();
            } else if (v == closeIcon || v == cancelButton) {
                dismiss();
            }
        }
    };
}
