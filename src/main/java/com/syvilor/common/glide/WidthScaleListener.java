/*
 * Resizes a view to a fixed width and to a height that keeps the loaded bitmap's aspect ratio. The
 * size-ready and failure callbacks do nothing.
 */
package com.syvilor.common.glide;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class WidthScaleListener implements ImageLoadListener {
    private int width;

    public WidthScaleListener(int width) {
        this.width = width;
    }

    @Override
    public void setScaledLayout(View view, Bitmap bitmap) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (bitmap != null) {
            // Guards the division below against a zero-width bitmap.
            if (bitmap.getWidth() == 0) return;
            if (width != 0) {
                params.width = width;
                // Integer maths, multiplied first: width 300 with an 800x600 bitmap gives
                // 300*600/800 = 225.
                params.height = width * bitmap.getHeight() / bitmap.getWidth();
                view.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onSizeReady(int width, int height) {

    }

    @Override
    public void onLoadFailed(Object model, View view, Throwable throwable) {

    }
}
