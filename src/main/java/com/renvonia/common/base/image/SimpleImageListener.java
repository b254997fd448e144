package com.renvonia.common.base.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.syvilor.common.glide.FileCallback;

/**
 * 图片加载监听
 *
 */
public abstract class SimpleImageListener implements FileCallback {

    /**
     * Size, failure and start are empty here, so a subclass only implements the remaining
     * FileCallback methods.
     */
    @Override
    public void onSizeReady(int width, int height) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {

    }
}
