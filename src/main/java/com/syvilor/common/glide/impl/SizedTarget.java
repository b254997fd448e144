/*
 * A minimal Glide Target base class. It reports a fixed size and leaves result handling to
 * subclasses, while its lifecycle hooks, callback removal and request storage do nothing.
 */
package com.syvilor.common.glide.impl;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class SizedTarget<Z> implements Target<Z> {
    private final int width;
    private final int height;

    public SizedTarget() {
        // SIZE_ORIGINAL for both dimensions asks Glide to load at the source's own size.
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public SizedTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // Each dimension must be above zero or equal to SIZE_ORIGINAL; for example, (0, 100)
        // throws here.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height + ", either provide dimensions in the constructor"
                    + " or call override()");
        }
        // The size is reported at once, on the calling thread, with no wait for any layout.
        cb.onSizeReady(width, height);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
        // 空实现
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // 空实现
    }

    @Override
    public void onStart() {
        // 空实现
    }

    @Override
    public void onStop() {
        // 空实现
    }

    @Override
    public void onDestroy() {
        // 空实现
    }

    @Nullable
    @Override
    public Request getRequest() {
        // No request is kept, so Glide gets null back here; GlideImageLoader creates a new
        // anonymous target for each call.
        return null;
    }

    @Override
    public void setRequest(@Nullable Request request) {
        // 空实现
    }
}
