/*
 * Glide-backed GIF loader for the customer-service SDK; it keeps only the application context, so
 * a stored loader does not hold on to the Activity that created it.
 */
package com.renvonia.medical.consult.chat.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qiyukf.unicorn.api.UnicornGifImageLoader;

import java.io.Serializable;

public class GifImageLoader implements UnicornGifImageLoader, Serializable {
    Context context;

    public GifImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadGifImage(String path, ImageView imageView, String mimeType) {
        // Nothing is loaded when path or mimeType is null; beyond this check mimeType does not
        // affect the load.
        if (path != null && mimeType != null) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    }

}
