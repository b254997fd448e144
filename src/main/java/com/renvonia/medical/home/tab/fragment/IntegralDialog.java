/*
 * Displays a tips dialog whose cancel, confirm and close views all share one click listener
 * object. The static showFamilyTips builder puts the url into the fragment arguments and shows the
 * dialog. afterViewBind later reads the url back into familyUrl, so the field only holds it after
 * the view is bound. When the activity is created, the dialog turns off cancelling on outside taps
 * and records in the generic cache that it has been shown.
 */
package com.renvonia.medical.home.tab.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.medical.home.R;
import com.syvilor.common.ui.listener.OnViewClickListener;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizDialogFragment;

public class IntegralDialog extends BizDialogFragment {
    TextView cancelText;
    TextView confirmText;
    ImageView closeImage;
    /**
     * Stays empty when the dialog is built without arguments.
     */
    String familyUrl = "";

    private OnViewClickListener clickListener = new IntegralClickListener(this);

    /**
     * The key "familyUrl" must match the key read back in afterViewBind.
     */
    public static IntegralDialog showFamilyTips(FragmentActivity activity, String url) {
        IntegralDialog dialog = new IntegralDialog();
        Bundle bundle = new Bundle();
        bundle.putString("familyUrl", url);
        dialog.setArguments(bundle);
        dialog.commitShow(activity);

        return dialog;
    }

    @Override
    public void onViewModelObserver() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_integral_tips;
    }

    @Override
    public void bindView(View view) {
        cancelText = view.findViewById(R.id.tv_bind_cancel);
        confirmText = view.findViewById(R.id.tv_bind_confirm);
        closeImage = view.findViewById(R.id.iv_corner_close);
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        cancelText.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        if(getArguments() != null){
            familyUrl = getArguments().getString("familyUrl");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Remember that the tips dialog has been shown
        CacheManager.genericCache.put("integral_tips", true);
    }
}
