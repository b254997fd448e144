/*
 * Handles a tap on one share channel cell. With a result listener set, it opens the poster dialog
 * for "poster" and shares to the channel otherwise. It then reports the channel to any channel
 * listener and dismisses the menu in every case.
 */
package com.zallara.ff.base.protocol.impl.share.view;

import android.view.View;

import com.syvilor.common.util.StringUtils;

class ShareItemClickListener implements View.OnClickListener {

    final ShareMenuAdapter adapter;
    final String channel;

    ShareItemClickListener(final ShareMenuAdapter adapter, String channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View v) {
        if (adapter.dialog.builder.resultListener != null) {
            if (StringUtils.equals(channel, "poster")) {
                adapter.dialog.showPosterDialog(adapter.shareParams);
            } else {
                adapter.dialog.shareToChannel(channel, adapter.shareParams.shareImage, adapter.shareRequest);
            }
        }
        if (adapter.dialog.builder.channelListener != null) {
            adapter.dialog.builder.channelListener.onChannelClick(channel);
        }
        // Dismissed only after the share call, which reads requireActivity() while the fragment is
        // still attached.
        adapter.dialog.dismiss();
    }
}
