/*
 * Chat message list that hands each row to one of ten item providers, chosen by the type number of
 * the UiMessage at that position. getItemType returns UiMessage.getType(), and the library matches
 * it against each provider's getItemViewType. Examples are 3 for images, 10003 for doctor cards,
 * 10004 for evaluation prompts and 11001 for evaluation results. Adding a new message kind means
 * registering its provider here with a type number no other provider uses.
 */
package com.renvonia.medical.consult.talk.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageDoctorDetailAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageEvaluationAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageEvaluationResultAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageImageAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageInquiryOrderAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessagePrescribeAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageRyCallAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageSystemTipAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageTextAdapter;
import com.renvonia.medical.consult.talk.adapter.message.MessageTimeTipAdapter;
import com.renvonia.medical.consult.talk.data.model.UiMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 医护聊天界面群消息适配器
 *
 */
public class TalkMessageAdapter extends BaseProviderMultiAdapter<UiMessage> {

    public TalkMessageAdapter() {
        super();
        addItemProvider(new MessageTimeTipAdapter());
        addItemProvider(new MessageInquiryOrderAdapter());
        addItemProvider(new MessageSystemTipAdapter());
        addItemProvider(new MessageDoctorDetailAdapter());
        addItemProvider(new MessageTextAdapter());
        addItemProvider(new MessageImageAdapter());
        addItemProvider(new MessageEvaluationAdapter());
        addItemProvider(new MessageEvaluationResultAdapter());
        addItemProvider(new MessagePrescribeAdapter());
        addItemProvider(new MessageRyCallAdapter());
    }

    @Override
    protected int getItemType(@NotNull List<? extends UiMessage> data, int position) {
        // The type is read from the message itself, so it has to equal the getItemViewType of one
        // of the providers registered above.
        return data.get(position).getType();
    }
}
