/*
 * A bottom sheet listing share channels in a grid, configured by a Builder that holds the
 * activity, the ShareMenuParams and the two listeners. Builder.showDialog creates the fragment,
 * hands it the builder and commits it. afterViewBind then builds one share request, fills in
 * default channels when none are given, sizes the grid and attaches ShareMenuAdapter. A cell tap
 * goes through ShareItemClickListener to showPosterDialog or shareToChannel. The result listener
 * gets (true, null) on cancel or back, and (!success, channel) when a share completes.
 */
package com.zallara.ff.base.protocol.impl.share.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.share.bridge.model.ShareMenuParams;
import com.zallara.ff.base.umeng.core.ShareChannel;
import com.zallara.ff.base.umeng.core.UmengShare;
import com.zallara.ff.base.umeng.core.callback.ShareCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享渠道选择弹窗
 */
public class ShareMenuDialog extends BizDialogFragment<BizViewModel> {

    private GridView gridView;

    /**
     * Set by Builder.showDialog before the fragment is shown; a recreated fragment has none, so
     * afterViewBind removes it.
     */
    Builder builder;

    public interface ResultListener {
        /**
         * cancel is true for the cancel button and the back key, with result null. For completed
         * shares, result is the channel code.
         */
        void onResult(boolean cancel, String result);

    }

    public interface ChannelListener {
        /**
         * Called with the tapped channel code whether or not a result listener is set.
         */
        void onChannelClick(String channel);
    }

    /**
     * These two channels are used when the caller gives none, and each matches a case in
     * ShareMenuAdapter.convert.
     */
    private List<String> defaultChannels() {
        List<String> shareItems = new ArrayList<>();
        shareItems.add("wxhy");
        shareItems.add("wxpyq");
        return shareItems;
    }

    @Override
    public void bindView(final View view) {
        TextView tvCancel = findViewById(R.id.share_cancel);
        tvCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View v) {
                // Reports a cancel with no result, then closes the sheet.
                if (builder.resultListener != null) {
                    builder.resultListener.onResult(true, null);
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        if (builder == null) {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        gridView = findViewById(R.id.share_gridView);
        final ShareMenuParams shareParams = builder.data;
        // One request is built from the title, content, link and image URL, and every cell shares
        // it.
        final com.zallara.ff.base.umeng.share.model.ShareParams shareRequest = com.zallara.ff.base.umeng.share.model.ShareParams.newBuilder()
                .setTitle(shareParams.shareTitle)
                .setDesc(shareParams.content)
                .setUrl(shareParams.shareLink)
                .setImageUrl(shareParams.imageUrl).build();

        // A missing or empty list is replaced by the defaults and written back into the caller's
        // ShareMenuParams.
        List<String> shareItems = shareParams.shareItems;
        if (shareItems == null || shareItems.isEmpty()) {
            shareItems = defaultChannels();
            shareParams.shareItems = shareItems;
        }

        // More than six channels wrap into rows of four; otherwise all sit on one row. For
        // example, 3 channels give 3 columns and 8 give two rows of 4. The size is never 0 here,
        // because an empty list was replaced by the two defaults.
        if (shareParams.shareItems.size() > 6) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(shareParams.shareItems.size());
        }
        ShareMenuAdapter adapter = new ShareMenuAdapter(this, builder.activity, R.layout.share_item, shareItems, shareParams, shareRequest);
        gridView.setAdapter(adapter);
        setOnKeyBackListener(new TempDialogFragment.KeyBackListener() {
            @Override
            public void onKeyBack(Dialog dialog) {
                // The back key reports a cancel, the same way the cancel button does.
                if (builder.resultListener != null) {
                    builder.resultListener.onResult(true, null);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window to sit at the bottom, as wide as the screen, using the bottom dialog
        // animation style.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.windowAnimations = R.style.Animation_DialogBottomAnim;
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtils.getScreenWidth(getActivity());
    }

    public static class Builder {
        ResultListener resultListener;
        ChannelListener channelListener;
        private ShareMenuParams data;
        private FragmentActivity activity;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setData(ShareMenuParams data) {
            this.data = data;
            return this;
        }

        public Builder setResultListener(ResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        public Builder setChannelListener(ChannelListener listener) {
            this.channelListener = listener;
            return this;
        }

        /**
         * The builder object itself is kept by the fragment, so setter calls made on it later
         * change the shown dialog's listeners.
         */
        public ShareMenuDialog showDialog() {
            ShareMenuDialog dialog = new ShareMenuDialog();
            dialog.builder = this;
            dialog.commitShow(activity);
            return dialog;
        }
    }

    public static Builder newBuilder(FragmentActivity activity) {
        return new Builder(activity);
    }

    void showPosterDialog(final ShareMenuParams shareParams) {
        // The poster dialog is built on the builder's activity from the same menu parameters.
        SharePosterDialog.builder(builder.activity).setShareContent(shareParams).build();
    }

    final void shareToChannel(final String channel, boolean shareImage, com.zallara.ff.base.umeng.share.model.ShareParams shareRequest) {
        final ShareChannel parameter = ShareChannel.create(channel);
        // shareImage switches the channel to image sharing; otherwise the type from
        // ShareChannel.create is kept.
        if (shareImage) {
            parameter.shareType = "image";
        }
        // onStart and onCancel are empty, so a share cancelled in the target app reports nothing
        // to the result listener.
        UmengShare.share(requireActivity(), parameter, shareRequest, new ShareCallback() {
            @Override
            public void onStart(String platform) {

            }

            @Override
            public void onComplete(boolean isSuccess, String platform) {
                // Not null-checked because shareToChannel is only reached when a result listener
                // is set. A failed share reports (true, channel).
                builder.resultListener.onResult(!isSuccess, channel);
            }

            @Override
            public void onCancel(String platform) {

            }
        });
    }

    @Override
    public void onViewModelObserver() {

    }
}
