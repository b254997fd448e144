/*
 * Item click handler for the category drop-down that reads the clicked ImageCategory from
 * imageAdapter by position.
 */
package com.renvonia.medical.mine.set;

import android.view.View;
import android.widget.AdapterView;

import com.renvonia.medical.mine.set.data.model.ImageCategory;

/**
 * 选中一个分类: 显示分类名, 收起下拉列表, 按该分类重新加载影像
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private final ImageActivity activity;

    ImageItemClickListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageCategory category = activity.imageAdapter.getItem(position);
        activity.categoryText.setText(category.categoryName);
        activity.toggleCategory();
        // The reload uses categoryId; the name is only shown.
        activity.getViewModel().selectCategory(category.categoryId);
    }
}
