/*
 * Draws an anti-aliased rounded-rectangle outline in one color, to be used as the border behind a
 * label. The stroke paint is set up once in the constructor. setBounds shrinks the drawing
 * rectangle by the stroke width on every side, and draw paints that rectangle with the given
 * corner radius.
 */
package com.renvonia.medical.home.template.template.product.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LabelBorderDrawable extends Drawable {
    private Paint paint;
    private int color;
    private int strokeWidth;
    private int cornerRadius;

    public LabelBorderDrawable(int color, int cornerRadius, int strokeWidth){
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        // A STROKE style paint draws only the outline, so the label's inside stays transparent.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.strokeWidth);
    }

    /**
     * This rectangle is updated in setBounds and read by draw, so draw uses whatever bounds were
     * set last.
     */
    private RectF bounds = new RectF();
    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outline is painted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The stroke is centered on its path, so insetting by the stroke width keeps the line
        // inside the bounds. For example, bounds (0,0,100,30) with stroke 2 become (2,2,98,28).
        bounds.set(left + strokeWidth, top + strokeWidth, right-strokeWidth, bottom - strokeWidth);
    }



}
