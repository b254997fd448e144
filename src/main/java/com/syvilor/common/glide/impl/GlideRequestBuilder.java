/*
 * Subclass of Glide's RequestBuilder that re-declares load and diskCacheStrategy with its own
 * return type, so chains that go through these two calls keep this type. Each override delegates
 * to the parent and casts the result back.
 */
package com.syvilor.common.glide.impl;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The builder GlideRequestManager hands out. Only the calls GlideImageLoader chains are narrowed
 * to this type; every other call returns Glide's base builder.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // The cast relies on the parent returning this builder, or a copy of the same class, never
        // a plain RequestBuilder.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Same rule as load: the parent's result must keep this runtime class for the cast to
        // hold.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }
}
