/*
 * Shows an evaluation result as a plain tip line. It reuses the system tip layout and puts the
 * content's text into its tip view, and TalkMessageAdapter routes type 11001 here.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.EvaluationResultMessageContent;

import org.jetbrains.annotations.NotNull;

public class MessageEvaluationResultAdapter extends BaseItemProvider<UiMessage> {
    @Override
    public int getLayoutId() {
        return R.layout.item_message_system_tip;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage data) {
        // The cast relies on messages of type 11001 carrying EvaluationResultMessageContent.
        EvaluationResultMessageContent messageContent = (EvaluationResultMessageContent) data.getMessage().content;
        baseViewHolder.setText(R.id.item_message_tv_tip, messageContent.getContent());
    }

    @Override
    public int getItemViewType() {
        return 11001;
    }
}
