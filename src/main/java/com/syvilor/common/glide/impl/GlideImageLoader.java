/*
 * Implements ImageLoader on top of Glide. Each load takes a builder from
 * GlideUtil.getRequestManager(context) and folds an ImageOptions into it through applyOptions. It
 * then sends the request into an ImageView, a SizedTarget that wraps a callback, a preload, or a
 * blocking future. Options passed with a call win; when that argument is null, the default stored
 * by setDefaultOptions is used, so that default is shared by every later load. The cache methods
 * clear Glide's memory and disk caches and measure or delete the folder at diskCachePath, keeping
 * disk work off the main thread.
 */
package com.syvilor.common.glide.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.syvilor.common.glide.BitmapCallback;
import com.syvilor.common.glide.DrawableCallback;
import com.syvilor.common.glide.FileCallback;
import com.syvilor.common.glide.ImageLoadListener;
import com.syvilor.common.glide.ImageLoader;
import com.syvilor.common.glide.ImageOptions;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader {

    private Context context;
    /**
     * Default options from setDefaultOptions. They stay null until set, and while null, calls
     * without options get no extra settings.
     */
    private ImageOptions options;
    /**
     * The folder that getCacheSize measures and clearAllCache deletes. Its name matches the
     * default folder name of Glide's InternalCacheDiskCacheFactory, which CustomGlideModule
     * installs.
     */
    private String diskCachePath;

    public GlideImageLoader(Context context) {
        this.context = context;
        diskCachePath = context.getCacheDir() + File.separator + "image_manager_disk_cache";
    }

    @Override
    public void clearAllCache() {
        // Glide's clearMemory must run on the main thread, so clearAllCache must be called there
        // as well.
        clearCache(ImageLoader.MEMORY_CACHE);
        // Clears Glide's disk cache, then deletes the folder's files and the folder itself, off
        // the main thread.
        Runnable clearDisk = new Runnable() {
            @Override
            public void run() {
                // Inside this runnable the thread is never the main thread, so clearCache clears
                // the disk cache synchronously and deleteFiles starts only after it returns.
                clearCache(ImageLoader.DISK_CACHE);
                deleteFiles(diskCachePath, true);
            }
        };
        // Glide's clearDiskCache must not run on the main thread, so the work moves to a new
        // thread when called from there.
        if (GlideUtils.isMainThread()) {
            new Thread(clearDisk).start();
        } else {
            clearDisk.run();
        }
    }


    @Override
    public void pause() {
        // Pauses the requests of the manager for the constructor's context; which requests that
        // covers depends on the kind of Context that was passed.
        GlideUtil.getRequestManager(context).pauseRequests();
    }

    @Override
    public void resume() {
        GlideUtil.getRequestManager(context).resumeRequests();
    }

    @Override
    public void setDefaultOptions(ImageOptions imageOptions) {
        // Affects only later calls that pass null options; requests already built keep what they
        // had.
        this.options = imageOptions;
    }

    @Override
    @SuppressLint("CheckResult")
    public void load(final ImageView view, final Object url, final ImageLoadListener listener, ImageOptions options) {
        // A null view returns silently: no request is built and the listener is never called.
        if (view == null) {
            return;
        }
        GlideRequestBuilder<Drawable> glideRequestBuilder = GlideUtil.getRequestManager(context).load(url);
        // Options go onto the builder before the listener and into(), so they shape this request.
        applyOptions(options, glideRequestBuilder);
        if (listener != null) {
            glideRequestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            com.bumptech.glide.request.target.Target<Drawable> target,
                                            boolean isFirstResource) {
                    listener.onLoadFailed(url, view, e);
                    // Returning false lets Glide carry on with its normal failure handling, such
                    // as showing the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               com.bumptech.glide.request.target.Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if(resource != null) {
                        // Drawables that hold no bitmap are first drawn into a new bitmap, so the
                        // listener can read its width and height.
                        listener.setScaledLayout(view, drawableToBitmap(resource));
                    } else {
                        listener.setScaledLayout(view, null);
                    }
                    // Returning false means Glide still sets the drawable on the view itself.
                    return false;
                }
            });
        }
        // Starts the load into the view.
        glideRequestBuilder.into(view);
    }

    /**
     * Copies each set option onto the builder. Any field left at its unset value (null, or not
     * above zero) is skipped, so a fresh ImageOptions adds only its dontAnimate and cacheOnDisk
     * defaults.
     */
    @SuppressLint("CheckResult")
    private void applyOptions(ImageOptions options, GlideRequestBuilder glideRequestBuilder) {
        // A non-null argument replaces the default completely; the two are never merged.
        if (options == null) {
            options = this.options;
        }
        if (options != null) {
            // A false value adds nothing, leaving Glide's normal transition in place.
            if (options.dontAnimate != null) {
                // 是否设置默认的动画
                if (options.dontAnimate) {
                    glideRequestBuilder.dontAnimate();
                }
            }
            if (options.cacheOnDisk != null) {
                // 是否在硬盘缓存图片
                if (options.cacheOnDisk) {
                    // AUTOMATIC lets Glide choose what to store on disk; NONE stores nothing
                    // there.
                    glideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                } else {
                    glideRequestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }

            // 设置图片宽高
            if (options.overrideHeight != null && options.overrideWidth != null) {
                // Only applied when both sizes are set; with one alone, no override is made.
                glideRequestBuilder.override(options.overrideWidth, options.overrideHeight);
            }

            // 设置错误的图片
            if (options.errorResId > 0) {
                // The -1 defaults from ImageOptions fail the above-zero test and are skipped.
                glideRequestBuilder.error(options.errorResId);
            }

            // 设置占位图
            if (options.placeholderResId > 0) {
                glideRequestBuilder.placeholder(options.placeholderResId);
            }

            // 设置空的图片
            if (options.fallbackResId > 0) {
                glideRequestBuilder.fallback(options.fallbackResId);
            }

            // 根据弧度添加圆角
            if (options.cornerRadius > 0) {
                // RoundedCorners rounds the image with this radius in pixels.
                glideRequestBuilder.transform(new RoundedCorners(options.cornerRadius));
            }

            // 设置加载缩略图比例
            if (options.thumbnailMultiplier > 0) {
                // Loads a preview at this fraction of the target size first; for example, 0.25
                // gives a quarter-size thumbnail. Glide accepts values from 0 to 1.
                glideRequestBuilder.thumbnail(options.thumbnailMultiplier);
            }

            // X options
            if (options.requestOptions != null && options.requestOptions.length > 0) {
                for (RequestOptions requestOption : options.requestOptions) {
                    // These are applied last, so any setting they hold overrides the same setting
                    // made above, and later array entries override earlier ones.
                    glideRequestBuilder.apply(requestOption);
                }
            }
        }
    }

    @Override
    public void preload(@NonNull final Object url, final int width, final int height) {
        // The same request-building runs on the main thread, and is posted there when the call
        // comes from another thread.
        if (GlideUtils.isMainThread()) {
            GlideRequestBuilder<Bitmap> glideRequestBuilder = GlideUtil.getRequestManager(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // Only a positive width and height give a sized override and preload; otherwise the
            // image is preloaded at its original size.
            if (width > 0 && height > 0) {
                glideRequestBuilder.override(width, height)
                        .preload(width, height);
            } else {
                glideRequestBuilder.preload();
            }
        } else {
            GlideUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    GlideRequestBuilder<Bitmap> glideRequestBuilder = GlideUtil.getRequestManager(context)
                            .asBitmap()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    if (width > 0 && height > 0) {
                        glideRequestBuilder.override(width, height)
                                .preload(width, height);
                    } else {
                        glideRequestBuilder.preload();
                    }
                }
            });
        }
    }

    @Override
    public void clearCache(int... cacheType) {
        // Null or empty varargs do nothing, unknown codes are ignored, and a repeated code clears
        // that cache again.
        if (cacheType != null && cacheType.length > 0) {
            for (int type : cacheType) {
                switch (type) {
                    case ImageLoader.MEMORY_CACHE:
                        // Glide requires this call on the main thread.
                        GlideUtil.getGlide(context).clearMemory();
                        break;
                    case ImageLoader.DISK_CACHE:
                        // From the main thread, this returns before the disk cache has been
                        // cleared.
                        if (GlideUtils.isMainThread()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GlideUtil.getGlide(context).clearDiskCache();
                                }
                            }).start();
                        } else {
                            GlideUtil.getGlide(context).clearDiskCache();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public long getCacheSize() {
        // The size is in bytes; a missing or unreadable folder gives 0 after the exception is
        // printed.
        long value = 0;
        try {
            File directory = new File(diskCachePath);
            value = calculateDirectorySize(directory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 同步加载 Bitmap
     *
     * @param url        图片链接
     * @param width      宽度
     * @param imageOptions 选项设置
     * @return the loaded {@link Bitmap}
     */
    @Override
    public Bitmap loadBitmap(@NonNull Object url, int width, int height, ImageOptions imageOptions) {
        // The method blocks on a future, so the main thread is refused up front with a
        // RuntimeException.
        if(GlideUtils.isMainThread()) {
            throw new RuntimeException("不能在UI线程中使用该方法...");
        }
        GlideRequestBuilder<Bitmap> glideRequestBuilder = GlideUtil.getRequestManager(context)
                .asBitmap()
                .load(url);
        applyOptions(imageOptions, glideRequestBuilder);
        Bitmap bitmap = null;
        try {
            // A positive width and height set the decode size; otherwise submit() loads at the
            // original size.
            if (width > 0 && height > 0) {
                bitmap = glideRequestBuilder.submit(width, height).get();
            } else {
                bitmap = glideRequestBuilder.submit().get();
            }
        } catch (InterruptedException | ExecutionException e) {
            // An interruption or a failed load is printed and null is returned, so callers must
            // handle null.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadBitmapAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final BitmapCallback callback) {
        // Must start on the main thread; any other thread gets a RuntimeException before anything
        // is built.
        if (!GlideUtils.isMainThread()) {
            throw new RuntimeException("不能在子线程中使用该方法...");
        }
        // Without a callback, no request is made at all.
        if (callback == null) {
            return;
        }
        GlideRequestBuilder<Bitmap> builder = GlideUtil.getRequestManager(context)
                .asBitmap();
        // Options are applied before load(url) and the override, so a positive width and height
        // here replace any size set in the options.
        applyOptions(imageOptions, builder);
        builder.load(url);
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }

        // The no-argument SizedTarget reports SIZE_ORIGINAL, so without an override the full-size
        // image is loaded.
        builder.into(new SizedTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onBitmapReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadFileAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final FileCallback callback) {
        if (!GlideUtils.isMainThread()) {
            throw new RuntimeException("不能在子线程中使用该方法...");
        }
        if (callback == null) {
            return;
        }
        GlideRequestBuilder<File> builder = GlideUtil.getRequestManager(context)
                .asFile();
        applyOptions(imageOptions, builder);
        builder.load(url);
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }

        // Same sequence as loadBitmapAsync, except that asFile() delivers a File instead of a
        // decoded image.
        builder.into(new SizedTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                callback.onFileReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadDrawableAsync(@NonNull Object url, int width, int height, ImageOptions imageOptions, final DrawableCallback callback) {
        if (!GlideUtils.isMainThread()) {
            throw new RuntimeException("不能在子线程中使用该方法...");
        }
        if (callback == null) {
            return;
        }
        GlideRequestBuilder<Drawable> builder = GlideUtil.getRequestManager(context)
                .asDrawable();
        applyOptions(imageOptions, builder);
        builder.load(url);
        if (width > 0 && height > 0) {
            builder.override(width, height);
        }

        // Same sequence as loadBitmapAsync, delivering a Drawable.
        builder.into(new SizedTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }
        });
    }

    /**
     * 转化Bitmap，drawable中没有bitmap时绘制一张
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap returns that same bitmap object.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a ColorDrawable, get a 1x1 bitmap, because
        // createBitmap rejects zero sizes.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // Non-opaque drawables need ARGB_8888 to keep their alpha; opaque ones use RGB_565, at
            // 2 bytes per pixel.
            bitmap = Bitmap.createBitmap(1, 1,
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Stretching the bounds to the canvas makes the drawable fill the bitmap; with empty
        // bounds it would draw nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 删除文件，多级目录删除
     *
     * @param deleteSelf     true时同时删除该路径本身
     */
    private void deleteFiles(String filePath, boolean deleteSelf) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File child : files) {
                        // Each child is deleted with deleteSelf true, depth first, so every folder
                        // is emptied before its own delete is tried.
                        deleteFiles(child.getAbsolutePath(), true);
                    }
                }
                // With deleteSelf false only the contents are removed and the path itself stays.
                if (deleteSelf == true) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // A folder is deleted only once it is empty, because File.delete cannot
                        // remove a directory that still has contents.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the walk at this level; anything already deleted stays
                // deleted.
                e.printStackTrace();
            }

        }
    }

    /**
     * 计算文件大小
     */
    private long calculateDirectorySize(File dir) throws Exception {
        long size = 0;
        try {
            // Recursively sums file lengths; for example, a.jpg at 1000 bytes plus sub/b.jpg at
            // 500 bytes gives 1500. A failure at any level is printed, and that level returns what
            // it had summed so far.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += calculateDirectorySize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
