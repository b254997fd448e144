/*
 * Binds strings into item_desc_tag text views and marks only the item at layout position 0 as
 * selected, so the first tag is highlighted.
 */
package com.renvonia.medical.consult.patients.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;

import org.jetbrains.annotations.NotNull;

public class DescTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DescTagAdapter() {
        super(R.layout.item_desc_tag);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, String tag) {
        TextView textView = helper.getView(R.id.tv_desc_tag);
        textView.setText(tag);
        // The else branch clears recycled views, which may still be selected from an earlier bind
        // at position 0.
        if(helper.getLayoutPosition() == 0){
            textView.setSelected(true);
        }else {
            textView.setSelected(false);
        }
    }
}
