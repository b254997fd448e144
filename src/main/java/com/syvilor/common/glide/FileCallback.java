package com.syvilor.common.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * Callbacks for loadFileAsync, where the result is the loaded file. GlideImageLoader forwards only
 * onLoadFailed, onFileReady and onLoadStarted, not onSizeReady.
 */
public interface FileCallback {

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
     * @param resource The loaded file resource.
     */
    void onFileReady(@NonNull File resource);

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
