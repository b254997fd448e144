package com.syvilor.common.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Image loading contract. In GlideImageLoader, null options fall back to the defaults from
 * setDefaultOptions, and sizes count only when both are positive. The async methods require the
 * main thread, while loadBitmap forbids it.
 */
public interface ImageLoader {
    /**
     * clearCache matches each value separately. These are not bit flags, so passing 3 clears
     * nothing; pass 1 and 2 as separate arguments.
     */
    int MEMORY_CACHE = 1;
    int DISK_CACHE = 2;

    /**
     * 设置一项默认的配置
     *
     * @param imageOptions ImageOptions
     */
    void setDefaultOptions(ImageOptions imageOptions);

    /**
     * 图片加载
     *
     * @param view      view
     * @param url       图片链接
     * @param listener  初始化图片的监听
     * @param imageOptions 加载相关的配置选项
     */
    void load(ImageView view, Object url, ImageLoadListener listener, ImageOptions imageOptions);

    /**
     * 预加载图片
     *
     * @param url    图片链接
     * @param width  宽度
     * @param height 高度
     */
    void preload(@NonNull Object url, int width, int height);

    /**
     * 暂停正在进行的任务
     */
    void pause();

    /**
     * 恢复正在进行的任务
     */
    void resume();

    /**
     * 按类型清除缓存
     */
    void clearCache(int... cacheTypes);

    /**
     * 清除磁盘和内存缓存数据
     */
    void clearAllCache();

    /**
     * 获取缓存大小
     */
    long getCacheSize();

    /**
     * 加载 Bitmap, 请勿在 UI 线程使用该方法, 会阻塞请求线程
     *
     * @param url       图片链接
     * @param width    宽度
     * @param height   高度
     * @param imageOptions 选项设置
     * @return the loaded {@link Bitmap}
     */
    Bitmap loadBitmap(@NonNull Object url, int width, int height, ImageOptions imageOptions);

    /**
     * 后台加载 Bitmap, 仅可在 UI 线程使用该方法
     *
     * @param url      图片链接
     * @param width   宽度
     * @param height  高度
     * @param imageOptions 选项设置
     * @param callback 回调
     */
    void loadBitmapAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final BitmapCallback callback);

    /**
     * 后台上加载 File, 仅可在 UI 线程使用该方法
     *
     * @param url      图片链接
     * @param width   宽度
     * @param height  高度
     * @param imageOptions 选项设置
     * @param callback 回调
     */
    void loadFileAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final FileCallback callback);

    /**
     * 后台上加载 Drawable, 仅可在 UI 线程使用该方法
     *
     * @param url      图片链接
     * @param width   宽度
     * @param height  高度
     * @param imageOptions 选项设置
     * @param callback 回调
     */
    void loadDrawableAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final DrawableCallback callback);

}
