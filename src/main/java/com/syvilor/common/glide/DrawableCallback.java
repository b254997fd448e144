package com.syvilor.common.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks for loadDrawableAsync. GlideImageLoader forwards only onLoadFailed, onResourceReady
 * and onLoadStarted; it does not call onSizeReady.
 */
public interface DrawableCallback {

    /**
     * Called when the load fails.
     *
     * @param errorDrawable The current error drawable.
     */
    void onLoadFailed(@Nullable Drawable errorDrawable);

    /**
     * A callback indicating that the resource to be displayed by the target is now available and
     * ready for display.
     *
     * @param resource The loaded drawable.
     */
    void onResourceReady(@NonNull Drawable resource);

    /**
     * Called when the load is started.
     *
     * @param placeholder Currently displayed placeholder drawable.
     */
    void onLoadStarted(@Nullable Drawable placeholder);

    /**
     * Called when the target size has been determined.
     *
     * @param width  width
     * @param height height
     */
    void onSizeReady(int width, int height);
}
