package com.renvonia.common.base.image;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.syvilor.common.glide.BitmapCallback;
import com.syvilor.common.glide.DrawableCallback;
import com.syvilor.common.glide.FileCallback;
import com.syvilor.common.glide.ImageLoadListener;
import com.syvilor.common.glide.ImageOptions;
import com.syvilor.common.glide.WidthScaleListener;

import java.io.File;

/**
 * 图片加载入口，加载器和默认配置通过 getBuilder() 设置
 *
 */
public class ImageLoader {


    /**
     * Holds the one loader and the default options used by every static method; both stay null
     * until set through getBuilder().
     */
    private static ImageLoaderBuilder builder;

    @NonNull
    public static ImageLoaderBuilder getBuilder() {
        // Created on first access and reused afterwards; creating it does not set a loader.
        if (builder == null) {
            builder = new ImageLoaderBuilder();
        }
        return builder;
    }

    /**
     * 简单配置方式 带备用图
     *
     * @param imageView 目标图片占位
     * @param imgUrl    图片资源
     * @param error     备用图
     */
    public static void loadWithPlaceholder(ImageView imageView, Object imgUrl, @DrawableRes int error) {
        // Builds fresh options with only the fallback set; builder.options is not used here.
        ImageOptions imageOptions = ImageOptions.create().setFallback(error);
        getLoader().load(imageView, imgUrl, null, imageOptions);
    }

    /**
     * 带圆角
     *
     * @param view
     * @param imgUrl
     * @param radius 圆角
     */
    public static void loadWithRadius(ImageView view, Object imgUrl, int radius) {
        // Only a corner radius is set on fresh options, so no error image is configured.
        ImageOptions options = ImageOptions.create().setRadius(radius);
        getLoader().load(view, imgUrl, null, options);
    }

    private static com.syvilor.common.glide.ImageLoader getLoader() {
        // Null until setLoader has been called, so any load, pause or cache call made before then
        // throws NullPointerException.
        return getBuilder().loader;
    }

    /**
     * 暂停图片加载
     */
    @SuppressWarnings("unused")
    public static void pauseRequests() {
        getLoader().pause();
    }

    /**
     * 恢复图片加载
     */
    @SuppressWarnings("unused")
    public static void resumeRequests() {
        getLoader().resume();
    }

    /**
     * 获取glide缓存的大小
     */
    @SuppressWarnings("unused")
    public static long getCacheSize() {
        return getLoader().getCacheSize();
    }


    /**
     * 带错误图 且带圆角
     *
     * @param view
     * @param imgUrl
     * @param error  加载错误的图片
     * @param radius 圆角
     */
    public static void loadWithErrorAndPlaceholder(ImageView view, Object imgUrl, @DrawableRes int error, int radius) {
        ImageOptions options = ImageOptions.create().setRadius(radius).setFallback(error);
        getLoader().load(view, imgUrl, null, options);
    }

    /**
     * 使用默认配置加载图片
     *
     * @param imgUrl 图片资源(可以是本地图片，uri，File)
     */
    public static void load(ImageView imageView, Object imgUrl) {
        // builder.options is read after getLoader() has already created the builder, so builder is
        // non-null here; options itself may still be null if setOptions was never called.
        getLoader().load(imageView, imgUrl, null,builder.options);
    }

    /**
     * 使用默认配置加载图片
     *
     * @param url 图片地址
     * @return 返回Bitmap
     */
    public static Bitmap loadBitmap(@NonNull Object url) {
        // Blocking call that returns the Bitmap directly. Both sizes are -1, the same pair every
        // size-less overload passes.
        return getLoader().loadBitmap(url, -1, -1, builder.options);
    }

    /**
     * 带错误图 且带占位图
     *
     * @param view
     * @param imgUrl
     * @param error       加载错误的图片
     * @param placeholder 加载时的占位图
     */
    public static void loadWithPlaceholderAndError(ImageView view, Object imgUrl, @DrawableRes int error, @DrawableRes int placeholder) {
        ImageOptions options = ImageOptions.create().setFallback(error).setPlaceholder(placeholder);
        getLoader().load(view, imgUrl, null, options);
    }

    /**
     * 清除内存
     */
    public static void clearMemory() {
        getLoader().clearAllCache();
    }

    /**
     * 使用默认配置加载图片
     *
     * @param view
     * @param imgUrl
     * @param listener
     */
    public static void loadWithListener(ImageView view, Object imgUrl, ImageLoadListener listener) {
        getLoader().load(view, imgUrl, listener,builder.options);
    }

    /**
     * 加载图片
     *
     * @param view
     * @param imgUrl
     * @param options
     */
    public static void loadWithOptions(ImageView view, Object imgUrl, ImageOptions options) {
        getLoader().load(view, imgUrl, null, options);
    }

    /**
     * 加载图片
     *
     * @param view
     * @param imgUrl
     * @param listener
     * @param options
     */
    public static void loadWithListenerAndOptions(ImageView view, Object imgUrl, ImageLoadListener listener, ImageOptions options) {
        getLoader().load(view, imgUrl, listener, options);
    }

    /**
     * 根据宽度缩放高度加载图片
     *
     * @param view    ImageView
     * @param imgUrl  图片地址(uri,文件地址,网络图片地址)
     * @param reqSize 根据此参数缩放高度
     */
    public static void loadWithTransformation(ImageView view, Object imgUrl, int reqSize) {
        getLoader().load(view, imgUrl, new WidthScaleListener(reqSize),builder.options);
    }

    /**
     * 根据宽度缩放高度加载图片
     *
     * @param view    ImageView
     * @param imgUrl  图片地址(uri,文件地址,网络图片地址)
     * @param reqSize 根据此参数缩放高度
     * @param options 加载图片配置项
     */
    public static void loadWithTransformationAndOptions(ImageView view, Object imgUrl, int reqSize, ImageOptions options) {
        getLoader().load(view, imgUrl, new WidthScaleListener(reqSize), options);
    }

    /**
     * 有时候我们需要显示的图片的高度是根据原始宽高比例及我们需要显示的宽度得出的
     *
     * @param view
     */
    public static void adjustHeightToAspectRatio(ImageView view) {
        // Needs a drawable already set on the view. The ratio is the drawable's own size, which is
        // known before its bounds are set; the width is the layout width in pixels, or the laid-out
        // width for MATCH_PARENT (-1) or WRAP_CONTENT (-2). Without a size the height stays.
        int imageW = view.getDrawable().getIntrinsicWidth();
        int imageH = view.getDrawable().getIntrinsicHeight();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int width = layoutParams.width > 0 ? layoutParams.width : view.getWidth();
        if (imageW <= 0 || width <= 0) {
            return;
        }
        // Example: a 200x100 drawable with width 600 gives 100*600/200 = 300. Integer division
        // truncates.
        int imageViewH = (imageH * width) / imageW;
        layoutParams.height = imageViewH;
        // The params are set back on the view so that the new height is applied.
        view.setLayoutParams(layoutParams);
    }

    /**
     * 使用默认配置加载图片
     *
     * @param url      图片地址
     * @param callback 加载结果回调
     */
    public static void loadWithCallback(@NonNull Object url, BitmapCallback callback) {
        // Same loading as loadBitmap, but the result arrives through callback instead of being
        // returned.
        getLoader().loadBitmapAsync(url, -1, -1, builder.options, callback);
    }


    /**
     * 使用默认配置加载图片
     *
     * @param url      图片地址
     * @param width    想显示图片大小,非图片实际大小
     * @param height
     * @param callback 加载结果回调
     */
    public static void loadWithSizeAndCallback(@NonNull Object url, int width, int height, BitmapCallback callback) {
        // width and height are the size to display at, not the image's real size.
        getLoader().loadBitmapAsync(url, width, height, builder.options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithOptionsAndCallback(@NonNull Object url, ImageOptions options, BitmapCallback callback) {
        getLoader().loadBitmapAsync(url, -1, -1, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithOptionsAndTarget(@NonNull Object url, ImageOptions options, DrawableCallback callback) {
        getLoader().loadDrawableAsync(url, -1, -1, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithOptionsAndListener(@NonNull Object url, ImageOptions options, FileCallback callback) {
        getLoader().loadFileAsync(url, -1, -1, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param width
     * @param height
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithSizeOptionsAndCallback(@NonNull Object url, int width, int height, ImageOptions options, BitmapCallback callback) {
        getLoader().loadBitmapAsync(url, width, height, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param width
     * @param height
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithSizeOptionsAndTarget(@NonNull Object url, int width, int height, ImageOptions options, DrawableCallback callback) {
        getLoader().loadDrawableAsync(url, width, height, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url      图片地址
     * @param width
     * @param height
     * @param options  ImageOptions
     * @param callback 加载结果回调
     */
    public static void loadWithSizeOptionsAndListener(@NonNull Object url, int width, int height, ImageOptions options, FileCallback callback) {
        getLoader().loadFileAsync(url, width, height, options, callback);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url     图片地址
     * @param options
     * @return
     */
    public static Bitmap loadBitmapWithOptions(@NonNull Object url, ImageOptions options) {
        return getLoader().loadBitmap(url, -1, -1, options);
    }

    /**
     * 使用自定义配置加载图片
     *
     * @param url     图片地址
     * @param width
     * @param height
     * @param options
     * @return
     */
    public static Bitmap loadBitmapWithSizeOptions(@NonNull Object url, int width, int height, ImageOptions options) {
        return getLoader().loadBitmap(url, width, height, options);
    }

    /**
     * 加载图片到内存中，方便直接获取
     *
     * @param url
     */
    public static void preload(Object url) {
        getLoader().preload(url, -1, -1);
    }

    /**
     * 加载图片到内存中，方便直接获取
     *
     * @param url 图片url
     */
    public static void preloadUrl(String url, int width, int height) {
        getLoader().preload(url, width, height);
    }

    /**
     * 清除指定资源的缓存
     *
     * @param ids 资源id
     */
    public static void preloadResources(int... ids) {
        getLoader().clearCache(ids);
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param file
     */
    public static void loadFile(ImageView imageView, File file) {
        // Loads the file's absolute path with the default options; a null file throws before any
        // loading starts.
        load(imageView, file.getAbsolutePath());
    }

    /**
     * Calls on this builder change global state that every ImageLoader call shares.
     */
    public static class ImageLoaderBuilder {
        private com.syvilor.common.glide.ImageLoader loader;
        private ImageOptions options;

        /**
         * Pushes the current options into the loader, so call setOptions first; otherwise the
         * loader keeps null defaults. A null loader throws NullPointerException.
         */
        public ImageLoaderBuilder setLoader(com.syvilor.common.glide.ImageLoader loader) {
            this.loader = loader;
            this.loader.setDefaultOptions(options);
            return this;
        }

        /**
         * Not forwarded to a loader that is already set; only later calls that read
         * builder.options see the new value.
         */
        public ImageLoaderBuilder setOptions(ImageOptions options) {
            this.options = options;
            return this;
        }
    }
}
