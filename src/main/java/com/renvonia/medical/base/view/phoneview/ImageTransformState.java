/*
 * Holds a snapshot of an image's geometry: start, end, view and image rectangles, a center point,
 * a rotation, a scale and a scale type, with fields readable anywhere in the package.
 */
package com.renvonia.medical.base.view.phoneview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageTransformState {

    RectF startRect = new RectF();
    RectF endRect = new RectF();
    RectF viewRect = new RectF();
    RectF imageRect = new RectF();
    PointF center = new PointF();
    float rotation;
    ImageView.ScaleType scaleType;
    float scale;

    /**
     * The rects and the center are copied into this object's own instances, so callers may go on
     * changing theirs.
     */
    public ImageTransformState(RectF startRect, RectF endRect, RectF viewRect, RectF imageRect, PointF center, float rotation, float scale, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.viewRect.set(viewRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.imageRect.set(imageRect);
        this.center.set(center);
    }


}
