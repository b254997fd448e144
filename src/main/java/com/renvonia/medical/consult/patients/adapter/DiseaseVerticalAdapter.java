/*
 * Shows each DiseaseResult as an optionKey label with a two-button radio group and writes the
 * user's choice back into the item's selected flag. selected true maps to the second button, which
 * carries the name of the option marked normal. false maps to the first button.
 */
package com.renvonia.medical.consult.patients.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;

import org.jetbrains.annotations.NotNull;

public class DiseaseVerticalAdapter extends BaseQuickAdapter<DiseaseResult, BaseViewHolder> {

    public DiseaseVerticalAdapter() {
        super(R.layout.item_vertical_disease);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DiseaseResult item) {
        RadioButton rbOne = helper.findView(R.id.rb_disease_one);
        RadioButton rbTwo = helper.findView(R.id.rb_disease_two);
        TextView tvDesc = helper.findView(R.id.tv_disease_name);
        RadioGroup group = helper.findView(R.id.rg_disease_check);
        tvDesc.setText(item.optionKey);
        // Each option goes to a button by its normal flag. If several options share a flag, the
        // last name wins, and a button with no matching option keeps the text from its previous
        // bind.
        for (DiseaseResult.DiseaseItem diseaseItem : item.optionList) {
            if (diseaseItem.normal) {
                rbTwo.setText(diseaseItem.name);
            } else {
                rbOne.setText(diseaseItem.name);
            }
        }
        // The listener is cleared before check() so that neither the programmatic check nor a
        // listener left from a recycled row writes into selected.
        group.setOnCheckedChangeListener(null);
        if (item.selected) {
            group.check(R.id.rb_disease_two);
        } else {
            group.check(R.id.rb_disease_one);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_disease_one) {
                    item.selected = false;
                } else {
                    item.selected = true;
                }
            }
        });

    }
}
