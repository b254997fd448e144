/*
 * Marketing dialog fragment that carries the picture and jump addresses in its arguments. show
 * packs both into a Bundle and commits the dialog. bindView finds the two image views, and
 * afterViewBind loads the picture and wires the clicks. A picture tap navigates when a jump
 * address is present and then dismisses; the close button only dismisses.
 */
package com.renvonia.medical.marketing.popup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.R;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.router.RouteNavigator;

/**
 * 营销弹窗：点图片打开jumpUrl，点关闭按钮关掉
 */
public class PopupDialog extends BizDialogFragment {

    private ImageView pictureView;
    private ImageView closeView;

    public static PopupDialog show(FragmentActivity activity, String picUrl, String jumpUrl) {
        PopupDialog dialog = new PopupDialog();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", picUrl);
        bundle.putString("jumpUrl", jumpUrl);
        // Stored as arguments rather than fields, so the values survive the system recreating the
        // fragment.
        dialog.setArguments(bundle);
        dialog.commitShow(activity);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_marketing_popup;
    }

    @Override
    public void bindView(View view) {
        pictureView = view.findViewById(R.id.iv_popup_picture);
        closeView = view.findViewById(R.id.iv_popup_close);
    }

    @Override
    public void afterViewBind(View view, Bundle bundle) {
        // Missing arguments fall back to an empty Bundle, so both reads return null instead of
        // throwing.
        final Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ImageLoader.load(pictureView, arguments.getString("picUrl"));
        pictureView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View view) {
                String jumpUrl = arguments.getString("jumpUrl");
                if (StringUtils.isNotEmpty(jumpUrl)) {
                    RouteNavigator.navigateRaw(getActivity(), jumpUrl);
                }
                dismiss();
            }
        });
        closeView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * No view model data is observed; all content comes from the arguments.
     */
    @Override
    public void onViewModelObserver() {
    }
}
