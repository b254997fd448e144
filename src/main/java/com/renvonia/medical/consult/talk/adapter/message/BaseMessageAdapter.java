/*
 * Shared base for chat rows that show a send state. convert stores the holder and message in the
 * two public fields and tags the row view with the message. Subclasses then lay out their content
 * and call initConfig, which sends unsent messages, sets the progress and error icons, shows the
 * avatar and wires the retry tap. One provider instance binds many rows, so the fields always
 * point at the row bound most recently. Send callbacks therefore capture their own holder and
 * message and restore them through rebind before touching any view.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.view.View;
import android.widget.ImageView;

import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.remote.SendMessageCallback;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.chat.ChatUtils;
import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.syvilor.common.util.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Base for chat bubbles that track sending. It keeps the holder and message being bound, shows the
 * send state, avatar and retry icon; each message it dispatches reports back to the row it was
 * bound to.
 */
public abstract class BaseMessageAdapter extends BaseItemProvider<UiMessage> {
    /**
     * Holder of the row bound most recently; it changes on every convert, so code that runs later
     * must go through rebind before using it.
     */
    public BaseViewHolder mBaseViewHolder;
    /**
     * Message of the row bound most recently, always paired with mBaseViewHolder.
     */
    public UiMessage mUiMessage;

    private void showAvatar() {
        RoundImageView roundImageView = null;
        // Direction picks the sender-side or receiver-side avatar view, but in both cases only
        // messages whose content extra equals "doctor" get an avatar.
        if (mUiMessage.getMessage().direction == MessageDirection.Send) {
            if ("doctor".equals(mUiMessage.getMessage().content.extra)) {
                roundImageView = mBaseViewHolder.findView(R.id.item_sender_iv_avatar);
            }
        } else {
            if ("doctor".equals(mUiMessage.getMessage().content.extra)) {
                roundImageView = mBaseViewHolder.findView(R.id.item_receiver_iv_avatar);
            }
        }
        // Messages from anyone else, and layouts without the chosen view, hide both avatar slots
        // so a recycled row shows none.
        if (roundImageView == null) {
            hideAvatar(R.id.item_sender_iv_avatar);
            hideAvatar(R.id.item_receiver_iv_avatar);
            return;
        }
        roundImageView.setVisibility(View.VISIBLE);
        UserInfo userInfo = ChatManagerHolder.sChatManager.getUserInfo(mUiMessage.getMessage().sender, false);
        // With no user info the avatar view stays visible, but no portrait is loaded into it.
        if (userInfo == null) {
            return;
        }
        // The default avatar is shown while loading and when the portrait fails to load.
        Glide.with(getContext())
                .load(userInfo.portrait)
                .placeholder(R.drawable.ic_talk_default_avatar)
                .error(R.drawable.ic_talk_default_avatar)
                .into(roundImageView);
    }

    private void hideAvatar(int viewId) {
        // findView can return null for layouts without this id, so missing views are skipped.
        View avatar = mBaseViewHolder.findView(viewId);
        if (avatar != null) {
            avatar.setVisibility(View.GONE);
        }
    }

    private void verifySendMessageStatus() {
        // A null status marks a message not yet handed to the sender, so it is sent here with a
        // callback tied to this row.
        if (mUiMessage.getMessage().status == null) {
            ChatUtils.getInstance().sendMessage(mUiMessage.getMessage(), callbackFor());
        }
        // Only the Sending state shows the progress bar. A failed message shows the error icon,
        // which is the way to retry it.
        if (mUiMessage.getMessage().status == MessageStatus.Sent) {
            // A Sent message hides both indicators. Any status other than these three leaves both
            // views as they were.
            mBaseViewHolder.setGone(R.id.item_pb_progress, true);
            mBaseViewHolder.setGone(R.id.item_iv_message_error, true);
        } else if (mUiMessage.getMessage().status == MessageStatus.Send_Failure) {
            mBaseViewHolder.setGone(R.id.item_pb_progress, true);
            mBaseViewHolder.setVisible(R.id.item_iv_message_error, true);
        } else if (mUiMessage.getMessage().status == MessageStatus.Sending) {
            mBaseViewHolder.setVisible(R.id.item_pb_progress, true);
            mBaseViewHolder.setGone(R.id.item_iv_message_error, true);
        }
    }

    /**
     * Tapping the error icon resends this row's stored message, reporting to this row. Layouts
     * without the icon get no listener.
     */
    public void addRetryMessageListener() {
        ImageView messageErrorIv = mBaseViewHolder.findView(R.id.item_iv_message_error);
        if (messageErrorIv == null) {
            return;
        }
        // The copies make the tap resend the message this row held at bind time, not whatever the
        // shared field points to when the icon is tapped.
        final UiMessage uiMessage = mUiMessage;
        final SendMessageCallback callback = callbackFor();
        messageErrorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatManagerHolder.sChatManager.sendSavedMessage(uiMessage.getMessage(), 0, callback);
            }
        });
    }

    /**
     * 发送回调绑定到当前这一行：回调到来时该提供者可能已绑定了别的行，先切回这一行再更新发送状态
     */
    private SendMessageCallback callbackFor() {
        final BaseViewHolder holder = mBaseViewHolder;
        final UiMessage uiMessage = mUiMessage;
        return new SendMessageCallback() {
            @Override
            public void onSuccess(long messageUid, long timestamp) {
                if (rebind(holder, uiMessage)) {
                    sendSuccess(timestamp);
                }
            }

            @Override
            public void onFail(int errorCode) {
                if (rebind(holder, uiMessage)) {
                    sendFailed(errorCode);
                }
            }

            @Override
            public void onPrepare(long messageId, long timestamp) {
                if (rebind(holder, uiMessage)) {
                    sendPrepare(messageId, timestamp);
                }
            }
        };
    }

    private boolean rebind(BaseViewHolder holder, UiMessage uiMessage) {
        // convert tags each row view with its message. If the view now carries a different message
        // object, compared by identity, the callback is dropped, so a recycled row never shows
        // another message's state.
        if (holder.itemView.getTag() != uiMessage) {
            return false;
        }
        // Restoring the shared fields lets sendSuccess, sendFailed and sendPrepare, which read
        // them, act on the row the callback belongs to.
        mBaseViewHolder = holder;
        mUiMessage = uiMessage;
        return true;
    }

    /**
     * Requires convert of this class to have run for the current row. Sending comes first because
     * it may start the send before the indicators are read.
     */
    public void initConfig() {
        verifySendMessageStatus();
        showAvatar();
        addRetryMessageListener();
    }

    private void sendFailed(int errorCode) {
        // Matches the Send_Failure branch: the progress is hidden and the error icon is shown as
        // the way to retry.
        mBaseViewHolder.setGone(R.id.item_pb_progress, true);
        mBaseViewHolder.setVisible(R.id.item_iv_message_error, true);

        LogUtil.error("消息发送失败 => 消息类型: " + mUiMessage.getMessage().content.getMessageContentType() + "  消息存储类型: " + mUiMessage.getMessage().content.getPersistFlag() + "  失败原因: " + errorCode);
    }

    /**
     * 消息发送中
     *
     * @param messageId 消息id
     * @param timestamp 时间戳
     */
    private void sendPrepare(long messageId, long timestamp) {
        LogUtil.debug("消息发送中 => 消息标志符: " + messageId + " / 时间戳: " + timestamp );
        mBaseViewHolder.setVisible(R.id.item_pb_progress, true);
        mBaseViewHolder.setGone(R.id.item_iv_message_error, true);
    }

    private void sendSuccess(long timestamp) {
        // Matches the Sent branch of verifySendMessageStatus: both indicators are hidden.
        mBaseViewHolder.setGone(R.id.item_pb_progress, true);
        mBaseViewHolder.setGone(R.id.item_iv_message_error, true);

        LogUtil.info("消息发送成功 => 消息类型: " + mUiMessage.getMessage().content.getMessageContentType()
                        +  " 消息存储类型: " + mUiMessage.getMessage().content.getPersistFlag()
                + " 时间戳: " + timestamp);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, UiMessage data) {
        mBaseViewHolder = helper;
        mUiMessage = data;
        // rebind reads this tag to tell whether the row still shows this message.
        helper.itemView.setTag(data);
    }
}
