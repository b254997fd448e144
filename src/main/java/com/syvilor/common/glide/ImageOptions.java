package com.syvilor.common.glide;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;

import com.bumptech.glide.request.RequestOptions;

/**
 * Per-request image options, obtainable only through create(). Unset values (null Booleans, -1
 * ids, zero numbers) are skipped when GlideImageLoader applies them.
 */
public class ImageOptions {

    /**
     * Resource ids take effect only when > 0, so the -1 default leaves each drawable unset.
     */
    public int fallbackResId = -1;
    public int placeholderResId = -1;
    public int errorResId = -1;
    /**
     * Boxed so that null can mean "leave this setting alone"; applyOptions skips null values.
     */
    public Boolean dontAnimate = true;
    public Boolean cacheOnDisk = true;
    /**
     * Both overrides must be non-null for either to apply. Setting only one has no effect.
     */
    public Integer overrideHeight;
    public Integer overrideWidth;
    /**
     * Applied only when above zero.
     */
    public int cornerRadius = 0;
    /**
     * Zero disables it. There is no setter, so assign the public field directly.
     */
    public float thumbnailMultiplier = 0;
    /**
     * Applied after every other option, in array order. Null or an empty array applies nothing.
     */
    public RequestOptions[] requestOptions = null;


    private ImageOptions() {
    }

    /**
     * 空的图片使用的图片
     *
     * @param resId 资源drawable id
     * @return ImageOptions
     */
    public ImageOptions setFallback(@DrawableRes int resId) {
        this.fallbackResId = resId;
        return this;
    }

    /**
     * 加载中预览使用的图片
     *
     * @param resId 资源drawable id
     * @return ImageOptions
     */
    public ImageOptions setPlaceholder(@DrawableRes int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /**
     * 加载失败时使用的图片
     *
     * @param resId 资源drawable id
     * @return ImageOptions
     */
    public ImageOptions setError(@DrawableRes int resId) {
        this.errorResId = resId;
        return this;
    }

    /**
     * 设置图片高度
     *
     * @param height 图片高度
     * @return ImageOptions
     */
    public ImageOptions setHeight(int height) {
        this.overrideHeight = height;
        return this;
    }

    /**
     * 设置图片宽度
     *
     * @param width 图片宽度
     * @return ImageOptions
     */
    public ImageOptions setWidth(int width) {
        this.overrideWidth = width;
        return this;
    }

    /**
     * 根据弧度添加圆角
     *
     * @param radius 弧度
     * @return ImageOptions
     */
    public ImageOptions setRadius(@IntRange(from = 0) int radius) {
        this.cornerRadius = radius;
        return this;
    }

    /**
     * 是否设置默认的动画
     *
     * @param dontAnimate 是否设置默认的动画
     * @return ImageOptions
     */
    public ImageOptions setDontAnimate(boolean dontAnimate) {
        this.dontAnimate = dontAnimate;
        return this;
    }

    /**
     * 是否在硬盘缓存图片
     *
     * @param cacheOnDisk 是否在硬盘缓存图片
     * @return ImageOptions
     */
    public ImageOptions setCacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    /**
     * 集合 RequestOptions 一堆选项设置, 后续增加的或者改动的都算该配置
     *
     * @param options RequestOptions
     * @return ImageOptions
     */
    public ImageOptions setRequestOptions(RequestOptions... options) {
        this.requestOptions = options;
        return this;
    }

    public static ImageOptions create() {
        return new ImageOptions();
    }
}
