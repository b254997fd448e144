/*
 * Shows evaluation tags as toggle chips. Each bean's selected flag drives the view's selected
 * state and text color, and a tap flips both, so the bean list records what the user picked.
 */
package com.renvonia.medical.consult.talk.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationTagBean;
import com.syvilor.common.util.UICompatUtils;

import org.jetbrains.annotations.NotNull;

public class TalkEvaluationTagAdapter extends BaseQuickAdapter<TalkEvaluationTagBean, BaseViewHolder> {

    public TalkEvaluationTagAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, TalkEvaluationTagBean evaluationTagBean) {
        TextView textView = baseViewHolder.findView(R.id.item_evaluation_tv_tag);

        // A layout passed to the constructor without this id binds nothing.
        if (textView == null) {
            return;
        }

        textView.setText(evaluationTagBean.tagName);
        textView.setSelected(evaluationTagBean.selected);
        textView.setTextColor(textView.isSelected() ? UICompatUtils.getColor(getContext(), R.color.color_FFFFFFFF) : UICompatUtils.getColor(getContext(), R.color.color_AB333333));

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is written from the view state before the view flips, so both end up
                // equal. For example, an unselected tag sets the bean to true, then the view
                // becomes selected and the text turns to the white color.
                evaluationTagBean.selected = !textView.isSelected();
                textView.setSelected(!textView.isSelected());

                textView.setTextColor(textView.isSelected() ? UICompatUtils.getColor(getContext(), R.color.color_FFFFFFFF) : UICompatUtils.getColor(getContext(), R.color.color_AB333333));
            }
        });
    }
}
