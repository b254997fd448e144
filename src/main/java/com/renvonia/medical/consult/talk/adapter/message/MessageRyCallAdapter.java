/*
 * Renders an audio or video call record in the chat, parsing the call details from the content
 * JSON and the peer role from the extra JSON. Sent and received messages use separate containers
 * and icon drawables, and avatars appear only for certain pairs of direction and role. The label
 * shows the call's reason, followed by the call duration as minutes:seconds unless status is 1.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.wildfirechat.message.core.MessageDirection;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.RyCallMessageBean;
import com.renvonia.medical.consult.talk.data.model.TimeBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.MessageExtraBean;
import com.renvonia.medical.consult.talk.data.model.message.RyCallMessageContent;
import com.renvonia.medical.consult.talk.util.TimeUtils;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 融云音视频展示
 */

public class MessageRyCallAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_call;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        RyCallMessageContent ryCallMessageContent = (RyCallMessageContent) uiMessage.getMessage().content;

        LogUtil.log("融云消息" + ryCallMessageContent.getContent());

        RyCallMessageBean ryCallMessageBean = JSON.parseObject(ryCallMessageContent.getContent(), RyCallMessageBean.class);
        // Both JSON strings must parse to non-null objects, because their fields are read below
        // without checks.
        MessageExtraBean messageExtraBean = JSON.parseObject(ryCallMessageContent.extra, MessageExtraBean.class);

        RoundImageView itemSenderIvAvatar = baseViewHolder.findView(R.id.item_sender_iv_avatar);
        RoundImageView itemReceiverIvAvatar = baseViewHolder.findView(R.id.item_receiver_iv_avatar);

        TextView textView = null;
        // The duration is endTime minus connectTime, split into minute and second parts by
        // TimeUtils.
        TimeBean timeBean = TimeUtils.getMinuteTime((ryCallMessageBean.endTime - ryCallMessageBean.connectTime));
        if (uiMessage.getMessage().direction == MessageDirection.Send) {
            // On sent messages the sender avatar shows only when the peer role is doctor.
            if (StringUtils.equals(messageExtraBean.toUserRole, "doctor")) {
                itemSenderIvAvatar.setVisibility(View.VISIBLE);
            } else {
                itemSenderIvAvatar.setVisibility(View.GONE);
            }

            itemReceiverIvAvatar.setVisibility(View.GONE);

            // Only one of the two containers is visible per row; the other is GONE so it takes no
            // space.
            baseViewHolder.setGone(R.id.item_receiver_ll_container, true);
            baseViewHolder.setVisible(R.id.item_sender_ll_container, true);

            textView = baseViewHolder.getView(R.id.item_sender_tv_call);
            Drawable drawable = null;
            if (ryCallMessageBean.audioOnly) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sender_audio);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sender_video);
            }
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are first
            // set from its minimum size; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Sent calls place the icon to the right of the text.
            textView.setCompoundDrawables(null, null, drawable, null);

        } else {
            // On received messages the receiver avatar shows only when the peer role is not
            // doctor, and the sender avatar is always hidden.
            if (StringUtils.equals(messageExtraBean.toUserRole, "doctor")) {
                itemSenderIvAvatar.setVisibility(View.GONE);
                itemReceiverIvAvatar.setVisibility(View.GONE);
            } else {
                itemSenderIvAvatar.setVisibility(View.GONE);
                itemReceiverIvAvatar.setVisibility(View.VISIBLE);
            }

            baseViewHolder.setVisible(R.id.item_receiver_ll_container, true);
            baseViewHolder.setGone(R.id.item_sender_ll_container, true);

            textView = baseViewHolder.getView(R.id.item_receiver_tv_call);
            Drawable drawable = null;
            if (ryCallMessageBean.audioOnly) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_receiver_audio);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_receiver_video);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Received calls place the icon to the left of the text.
            textView.setCompoundDrawables(drawable, null, null, null);
        }

        textView.setText(ryCallMessageBean.reason);
        // Status 1 shows only the reason; any other status appends two spaces and then the minute
        // and second strings from TimeUtils.getString, joined by a colon.
        if (ryCallMessageBean.status == 1) {
            textView.setText(ryCallMessageBean.reason);
        } else {
            textView.setText(ryCallMessageBean.reason + "  " + TimeUtils.getString(timeBean.getMinute()) + ":" + TimeUtils.getString(timeBean.getSecond()));
        }

    }

    @Override
    public int getItemViewType() {
        return 10006;
    }

}
