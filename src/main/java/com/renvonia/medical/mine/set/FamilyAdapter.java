/*
 * List adapter that binds each family member to the row's three text views, using FamilyActivity's
 * view model to mask the name.
 */
package com.renvonia.medical.mine.set;

import android.content.Context;

import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.renvonia.medical.mine.R;

/**
 * 家庭成员列表: 姓名(脱敏)、关系、性别年龄
 */
class FamilyAdapter extends ItemAdapter<FamilyMember> {
    private final FamilyActivity activity;

    FamilyAdapter(FamilyActivity activity, Context context, int layoutResId) {
        super(context, layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(int position, ViewHolder holder, FamilyMember item) {
        holder.setText(R.id.tv_family_item_name, activity.getViewModel().desensitize(item.userName));
        holder.setText(R.id.tv_family_item_relation, item.relationTypeStr);
        // Gender and age are joined with one space: genderStr "F" and ageStr "30" show "F 30".
        holder.setText(R.id.tv_family_item_info, item.genderStr + " " + item.ageStr);
    }
}
