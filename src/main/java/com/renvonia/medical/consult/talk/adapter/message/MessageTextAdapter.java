/*
 * Shows a plain text chat message, wrapping its text every 15 characters and placing it in the
 * sender or receiver bubble according to message direction.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import cn.wildfirechat.message.TextMessageContent;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.UiMessage;

import org.jetbrains.annotations.NotNull;

/**
 * 文本消息展示
 */

public class MessageTextAdapter extends BaseMessageAdapter {


    /**
     * This method reads the inherited mUiMessage and mBaseViewHolder rather than parameters, so
     * convert calls it only after super.convert.
     */
    private void showMessage() {
        String content = ((TextMessageContent) mUiMessage.getMessage().content).getContent();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            // A newline goes before every 15th character after the first; for example, 32
            // characters become lines of 15, 15 and 2.
            if (i != 0 && i % 15 == 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(content.charAt(i));
        }
        switch (mUiMessage.getMessage().direction) {
            // Each direction shows its own container, hides the other with GONE, and sets the
            // wrapped text in that container's text view.
            case Send:
                mBaseViewHolder.setGone(R.id.item_receiver_ll_container, true);
                mBaseViewHolder.setVisible(R.id.item_sender_ll_container, true);
                mBaseViewHolder.setText(R.id.item_sender_tv_text, stringBuilder.toString());
                break;
            case Receive:
                mBaseViewHolder.setVisible(R.id.item_receiver_ll_container, true);
                mBaseViewHolder.setGone(R.id.item_sender_ll_container, true);
                mBaseViewHolder.setText(R.id.item_receiver_tv_text, stringBuilder.toString());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_text;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        super.convert(baseViewHolder, uiMessage);
        showMessage();
        initConfig();
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

}
