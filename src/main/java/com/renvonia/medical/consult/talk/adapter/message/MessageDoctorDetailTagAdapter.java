/*
 * Binds the tag names of a doctor card into the card's wrapping tag list. The caller supplies the
 * layout, and each row only sets its text to the tag's name.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.MessageDoctorDetailBean;

import org.jetbrains.annotations.NotNull;

public class MessageDoctorDetailTagAdapter extends BaseQuickAdapter<MessageDoctorDetailBean.Tag, BaseViewHolder> {

    public MessageDoctorDetailTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, MessageDoctorDetailBean.Tag tag) {
        baseViewHolder.setText(R.id.item_doctor_tv_tag, tag.tagName);
    }
}
