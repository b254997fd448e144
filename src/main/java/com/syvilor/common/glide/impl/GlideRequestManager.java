/*
 * Narrows the return types of Glide's RequestManager so every builder it hands out is a
 * GlideRequestBuilder and every setup method returns GlideRequestManager, which lets callers chain
 * calls without casting. Most methods call the base method and cast the result. Those casts hold
 * because Glide's RequestManager builds its requests through as(), which is overridden here to
 * create a GlideRequestBuilder. Request options set through setRequestOptions are converted to
 * GlideRequestOptions before the base class stores them.
 */
package com.syvilor.common.glide.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> asFile() {
        // The base asFile() builds its request through the overridden as(), so the object it
        // returns is a GlideRequestBuilder and the cast succeeds.
        return (GlideRequestBuilder<File>) super.asFile();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> downloadOnly() {
        // downloadOnly() also goes through as(File.class), so the same cast rule applies here.
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    /**
     * Stores options of one type, GlideRequestOptions, whichever options the caller passes in.
     */
    @Override
    protected void setRequestOptions(@NonNull final RequestOptions toAdd) {
        // An instance that is already GlideRequestOptions is stored as it is, with no copy made.
        if (toAdd instanceof GlideRequestOptions) {
            super.setRequestOptions(toAdd);
        } else {
            // A plain RequestOptions is applied onto a fresh GlideRequestOptions, so its settings
            // carry over into the subclass type.
            super.setRequestOptions(new GlideRequestOptions().apply(toAdd));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        // load(String) goes through asDrawable() and so through as(), which is why every load
        // overload below can cast to GlideRequestBuilder<Drawable>.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @NonNull
    public synchronized GlideRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The base method returns the manager itself, so casting to this class is sound and keeps
        // chained calls typed.
        return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<File> download(@Nullable Object model) {
        // download(model) goes through downloadOnly(), so the returned builder loads the model as
        // a File.
        return (GlideRequestBuilder<File>) super.download(model);
    }

    /**
     * Every typed builder from this manager is created here, so the casts in the other methods
     * depend on this method returning GlideRequestBuilder.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are the protected fields set by the base constructor; passing this
        // ties the new request to this manager's lifecycle.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    public synchronized GlideRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    @NonNull
    public GlideRequestManager addDefaultRequestListener(RequestListener<Object> requestListener) {
        // The listener goes into the base manager's defaults, and the manager itself comes back
        // for chaining.
        return (GlideRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public GlideRequestBuilder<Drawable> load(@Nullable URL url) {
        // This overload is marked deprecated and, unlike the others, has no @NonNull on its
        // result.
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable byte[] source) {
        return (GlideRequestBuilder<Drawable>) super.load(source);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<Drawable> load(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

}
