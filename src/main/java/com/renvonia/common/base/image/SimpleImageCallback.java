package com.renvonia.common.base.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.syvilor.common.glide.BitmapCallback;

/**
 * 图片加载监听
 *
 */
public abstract class SimpleImageCallback implements BitmapCallback {

    /**
     * Progress, failure and start are empty here, so a subclass only implements the remaining
     * BitmapCallback methods.
     */
    @Override
    public void onProgress(int current, int total) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {

    }
}
