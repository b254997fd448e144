package com.syvilor.common.glide;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载结果的监听接口
 */
public interface ImageLoadListener {

    /**
     * 设置大概的大小
     * @param view imageView
     * @param bitmap 图片
     */
    void setScaledLayout(View view, Bitmap bitmap);

    /**
     * 设置大概的大小
     *
     * @param width  width
     * @param height height
     */
    void onSizeReady(int width, int height);

    /**
     * 加载失败
     *
     * @param model     图片链接
     * @param target    目标 View
     * @param throwable throwable
     */
    void onLoadFailed(Object model, View target, Throwable throwable);

}
