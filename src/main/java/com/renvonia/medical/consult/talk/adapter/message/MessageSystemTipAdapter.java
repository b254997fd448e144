/*
 * Shows a system tip message by putting its plain text content into a single text view.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.SystemTipMessageContent;

import org.jetbrains.annotations.NotNull;

public class MessageSystemTipAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_system_tip;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        // The content must be a SystemTipMessageContent; its text is shown as is, with no parsing.
        SystemTipMessageContent systemTipMessageContent = (SystemTipMessageContent) uiMessage.getMessage().content;
        baseViewHolder.setText(R.id.item_message_tv_tip, systemTipMessageContent.getContent());
    }

    @Override
    public int getItemViewType() {
        // The multi-type adapter picks a provider by this value, so it must differ from the view
        // types of the other message providers.
        return 11000;
    }

}
