/*
 * Observer that passes each non-null category list to ImageActivity's imageAdapter; a null value
 * leaves the adapter's current items in place.
 */
package com.renvonia.medical.mine.set;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.medical.mine.set.data.model.ImageCategory;

import java.util.List;

/**
 * 影像分类到达: 填充分类下拉列表
 */
class CategoriesObserver implements Observer<List<ImageCategory>> {
    private final ImageActivity activity;

    CategoriesObserver(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable List<ImageCategory> categories) {
        if (categories != null) {
            activity.imageAdapter.setData(categories);
        }
    }
}
