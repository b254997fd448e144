/*
 * Lists family members with their name, relation and a gender-and-age line, and adds one footer
 * view inflated from item_family_footer when the adapter is built.
 */
package com.renvonia.medical.consult.scan.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;

/**
 * 家庭成员列表
 */
public class FamilyAdapter extends BaseQuickAdapter<FamilyMember, BaseViewHolder> {

    public FamilyAdapter(Activity activity) {
        super(R.layout.item_family_member);
        // Inflated with a null parent, so this inflate call does not apply layout params from the
        // footer's XML root.
        addFooterView(activity.getLayoutInflater().inflate(R.layout.item_family_footer, null));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FamilyMember item) {
        holder.setText(R.id.tv_family_name, item.userName);
        holder.setText(R.id.tv_family_relation, item.relationTypeStr);
        // A null gender or age becomes an empty string, so a member with neither shows a single
        // space instead of the word null.
        holder.setText(R.id.tv_family_info, (item.genderStr == null ? "" : item.genderStr) + " "
                + (item.ageStr == null ? "" : item.ageStr));
    }
}
