/*
 * Grid adapter that shows each DiseaseResult's diseaseTxt and styles the cell, its inner solid
 * view and the text colour by the item's selected flag. The four rounded backgrounds are built
 * once in the constructor and shared by every cell, rather than created on each bind.
 */
package com.renvonia.medical.consult.patients.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.view.DrawableUtils;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;

import org.jetbrains.annotations.NotNull;

public class DiseaseGridAdapter extends BaseQuickAdapter<DiseaseResult, BaseViewHolder> {

    /**
     * Selected and unselected pairs: the outer backgrounds are passed radius 6 and the inner solid
     * views radius 3 in createRoundedDrawable.
     */
    private Drawable mSelectedBg;
    private Drawable mSelectedSolidBg;
    private Drawable mUnselectedBg;
    private Drawable mUnselectedSolidBg;

    public DiseaseGridAdapter(Activity activity) {
        super(R.layout.item_grid_disease);

        mSelectedBg = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(activity, R.color.bg_ask_disease), 6);
        mSelectedSolidBg = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(activity, R.color.solid_ask_disease), 3);
        mUnselectedBg = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(activity, R.color.un_ask_disease), 6);
        mUnselectedSolidBg = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(activity, R.color.un_solid_ask_disease), 3);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DiseaseResult item) {
        View rootView = helper.findView(R.id.root_view_item_disease);
        View solidView = helper.findView(R.id.view_solid_item);
        TextView textView = helper.findView(R.id.tv_disease_item);
        textView.setText(item.diseaseTxt);
        // Both branches set the root background, the solid background and the text colour, so a
        // recycled cell never keeps the previous item's style. The colour is read through
        // getContext() on each bind.
        if (item.selected) {
            rootView.setBackground(mSelectedBg);
            solidView.setBackground(mSelectedSolidBg);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.ysf_grey_666666));
        } else {
            rootView.setBackground(mUnselectedBg);
            solidView.setBackground(mUnselectedSolidBg);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.un_solid_ask_disease));
        }
    }
}
