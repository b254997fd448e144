/*
 * Fills each grid cell of the share menu from a channel code. The three known codes get their own
 * icon and label, and every non-null code gets a ShareItemClickListener. The adapter keeps the
 * dialog, the menu parameters and the prebuilt share request only so that listener can reach them.
 */
package com.zallara.ff.base.protocol.impl.share.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonia.common.adapter.CommonAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.zallara.ff.base.R;
import com.zallara.ff.base.share.bridge.model.ShareMenuParams;

import java.util.List;

class ShareMenuAdapter extends CommonAdapter<String> {

    final ShareMenuDialog dialog;
    final ShareMenuParams shareParams;
    final com.zallara.ff.base.umeng.share.model.ShareParams shareRequest;

    ShareMenuAdapter(final ShareMenuDialog dialog, Context context, int layoutId, List<String> shareItems, ShareMenuParams shareParams, com.zallara.ff.base.umeng.share.model.ShareParams shareRequest) {
        super(context, layoutId, shareItems);
        this.dialog = dialog;
        this.shareParams = shareParams;
        this.shareRequest = shareRequest;
    }

    @Override
    protected void convert(int position, ViewHolder holder, final String channel) {
        // A null entry gets no icon, no label and no click listener.
        if (null == channel) {
            return;
        }
        ImageView icon = holder.getView(R.id.share_icon);
        TextView text = holder.getView(R.id.share_title);
        switch (channel) {

            case "wxhy":
                icon.setImageResource(R.drawable.ic_share_wx);
                text.setText("微信好友");
                break;
            case "wxpyq":
                icon.setImageResource(R.drawable.ic_share_wxcircle);
                text.setText("朋友圈");
                break;
            case "poster":
                icon.setImageResource(R.drawable.ic_share_poster);
                text.setText("海报分享");
                break;

            // Unknown codes keep the layout's default icon and label, but they are still clickable
            // and are shared through ShareChannel.create.
            default:

                break;
        }
        holder.getView().setOnClickListener(new ShareItemClickListener(this,channel));
    }
}
