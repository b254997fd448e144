/*
 * List adapter for the category drop-down that shows each ImageCategory's name in
 * item_image_category rows, with the ImageActivity passed in serving as the context.
 */
package com.renvonia.medical.mine.set.adapter;

import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.medical.mine.R;
import com.renvonia.medical.mine.set.ImageActivity;
import com.renvonia.medical.mine.set.data.model.ImageCategory;

/**
 * 影像分类下拉列表
 */
public class CategoryAdapter extends ItemAdapter<ImageCategory> {

    public CategoryAdapter(ImageActivity activity) {
        super(activity, R.layout.item_image_category);
    }

    @Override
    protected void convert(int position, ViewHolder holder, ImageCategory item) {
        // categoryId is not shown; ImageItemClickListener reads it from the item instead.
        holder.setText(R.id.tv_image_category_name, item.categoryName);
    }
}
