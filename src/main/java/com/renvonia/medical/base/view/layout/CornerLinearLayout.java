/*
 * Clips a LinearLayout's children to a rounded rectangle inside the padding, using either one
 * radius for all corners or one radius per corner, taken from XML attributes or from the setters.
 * Both setters fill radii and rebuild path, and onSizeChanged rebuilds it again once the real size
 * is known. On API levels above 27, dispatchDraw clips the canvas to path. On older levels it
 * draws the children into an offscreen layer, then paints path with DST_IN, which keeps only the
 * pixels inside the path. Only the children are clipped, because the view's own background is
 * drawn outside dispatchDraw.
 */
package com.renvonia.medical.base.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvonia.medical.base.R;

public class CornerLinearLayout extends LinearLayout {

    /**
     * Eight values, an x and a y radius for each corner, clockwise from top-left, which is the
     * layout Path.addRoundRect expects.
     */
    private float[] radii = new float[8];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps existing pixels only where the paint covers them, so filling the path works
        // as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        path = new Path();

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CornerLinearLayout);
        // A positive uniform radius wins, and the four per-corner attributes are then ignored; all
        // values are truncated to whole pixels.
        float radius = ta.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cll_radius, 0);
        if (radius > 0) {
            setRadius(radius);
        } else {
            float topLeftRadius = ta.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cll_topLeftRadius, 0);
            float topRightRadius = ta.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cll_topRightRadius, 0);
            float bottomLeftRadius = ta.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cll_bottomLeftRadius, 0);
            float bottomRightRadius = ta.getDimensionPixelOffset(R.styleable.CornerLinearLayout_cll_bottomRightRadius, 0);

            // Arguments go top-left, top-right, bottom-right, bottom-left, matching the clockwise
            // order of radii.
            setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
        }
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            canvas.clipPath(path);

            super.dispatchDraw(canvas);
        } else {
            // The layer isolates the children, so DST_IN removes only their pixels outside path
            // and not what the parent already drew.
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildPath();
    }

    public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;

        radii[2] = topRightRadius;
        radii[3] = topRightRadius;

        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;

        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
        rebuildPath();
        postInvalidate();
    }

    public void setRadius(float radius) {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }
        rebuildPath();
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    private void rebuildPath() {
        // When called from the constructor before layout, width and height are 0, so the rect is
        // empty until onSizeChanged supplies the real size.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

}
