/*
 * Renders a doctor introduction card. On each bind it parses the JSON string held by
 * DoctorDetailMessageContent into a MessageDoctorDetailBean, then fills the avatar, name, title,
 * specialty and a wrapping list of tags. Tapping the card navigates to the bean's jumpUrl.
 * TalkMessageAdapter routes type 10003 here.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.MessageDoctorDetailBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.DoctorDetailMessageContent;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 群消息适配器（医生简介）
 *
 */

public class MessageDoctorDetailAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_doctor_detail;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage data) {
        // The cast relies on messages of type 10003 carrying DoctorDetailMessageContent.
        DoctorDetailMessageContent messageContent = (DoctorDetailMessageContent) data.getMessage().content;
        // The JSON is parsed again on every bind; nothing is cached between binds.
        MessageDoctorDetailBean messageDoctorDetailBean = JSON.parseObject(messageContent.getContent(), MessageDoctorDetailBean.class);

        RoundImageView head = baseViewHolder.findView(R.id.item_receiver_iv_avatar);
        if (head != null) {
            Glide.with(getContext())
                    .load(messageDoctorDetailBean.doctorImage)
                    .placeholder(R.drawable.ic_talk_default_avatar)
                    .error(R.drawable.ic_talk_default_avatar)
                    .into(head);
        }
        baseViewHolder.setText(R.id.item_doctor_tv_name, messageDoctorDetailBean.doctorName);
        baseViewHolder.setText(R.id.item_doctor_tv_level, messageDoctorDetailBean.doctorTitleStr);
        baseViewHolder.setText(R.id.item_doctor_tv_desc, messageDoctorDetailBean.specialty);

        List<MessageDoctorDetailBean.Tag> tags = messageDoctorDetailBean.tags;
        // Only a non-null, non-empty tag list fills the tag view.
        if (tags != null && tags.size() != 0) {
            RecyclerView rvTag = baseViewHolder.findView(R.id.item_doctor_rv_tag);
            if (rvTag != null) {
                // A new tag adapter and flexbox manager are made on every bind, so a recycled row
                // shows only the tags of the current card.
                MessageDoctorDetailTagAdapter messageDoctorDetailTagAdapter = new MessageDoctorDetailTagAdapter(R.layout.item_message_doctor_detail_tag);
                rvTag.setAdapter(messageDoctorDetailTagAdapter);

                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                // Row direction with wrapping and start justification lays the tags left to right
                // and breaks onto new lines when the width runs out.
                flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                rvTag.setLayoutManager(flexboxLayoutManager);
                messageDoctorDetailTagAdapter.setNewInstance(tags);
            }
        } else {
            RecyclerView rvTag = baseViewHolder.findView(R.id.item_doctor_rv_tag);
            if (rvTag != null) {
                // Clearing the adapter removes tags left from a previous card when this card has
                // none.
                rvTag.setAdapter(null);
            }
        }

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean parsed in this bind is captured, so the tap opens the link of the card
                // shown.
                RouteNavigator.navigateRaw(messageDoctorDetailBean.jumpUrl);
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Must equal UiMessage.getType() of doctor-card messages for TalkMessageAdapter to choose
        // this provider.
        return 10003;
    }
}
