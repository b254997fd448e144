/*
 * Draws an anti-aliased rounded-rectangle outline in one colour, inset from the drawable's bounds
 * by the stroke width on every side.
 */
package com.renvonia.medical.base.view.label;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundBorderDrawable extends Drawable {

    private Paint paint;
    private int color;
    private int strokeWidth;
    private int radius;

    /**
     * Inset drawing rectangle, recomputed on each setBounds and all zero until bounds are first
     * set.
     */
    private RectF bounds = new RectF();

    public RoundBorderDrawable(int color, int radius, int strokeWidth) {
        this.color = color;
        this.radius = radius;
        this.strokeWidth = strokeWidth;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // Drawable.setBounds(Rect) also routes here, so both forms update the inset; bounds
        // 0,0,100,40 with stroke 2 give 2,2,98,38.
        bounds.set(left + strokeWidth, top + strokeWidth, right - strokeWidth, bottom - strokeWidth);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since only the outline is painted and the inside stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
