/*
 * Lets the customer-service SDK load images through Glide: the asynchronous call decodes a Bitmap
 * and reports it or a failure to the SDK listener, while the synchronous call returns no bitmap.
 * Only the application context is kept.
 */
package com.renvonia.medical.consult.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

public class GlideImageLoader implements UnicornImageLoader {
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
        // Glide's Target.SIZE_ORIGINAL equals Integer.MIN_VALUE, so a non-positive size in either
        // dimension makes both use the original size; width 0 and height 300 loads the image at
        // full size.
        if (width <= 0 || height <= 0) {
            width = Integer.MIN_VALUE;
            height = Integer.MIN_VALUE;
        }
        Glide.with(context).asBitmap().load(uri)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // With no listener the decoded bitmap is simply dropped.
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (listener != null) {
                            // The listener receives null and not Glide's error drawable.
                            listener.onLoadFailed(null);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Returns null for every request, so callers get no bitmap from the synchronous path.
        return null;
    }
}
