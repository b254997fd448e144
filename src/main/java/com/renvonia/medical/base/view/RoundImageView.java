/*
 * Draws its drawable clipped to a circle or a rounded rectangle, by painting a scaled BitmapShader
 * with a circle or round-rect call in place of the normal image drawing. In circle mode onMeasure
 * squares the view; in round-rect mode onSizeChanged sizes the rectangle. onDraw rebuilds the
 * shader from the current drawable and those sizes on every pass. The shape type and corner radius
 * survive recreation through a Bundle that wraps the superclass state.
 */
package com.renvonia.medical.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvonia.medical.base.R;

/**
 * 圆形和圆角矩形图像。
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    private static final int DEFAULT_BORDER_RADIUS = 10;
    private static final String KEY_INSTANCE_STATE = "state_instance";
    private static final String KEY_TYPE = "state_type";
    private static final String KEY_BORDER_RADIUS = "state_border_radius";

    /**
     * diameter and circleRadius are set only by onMeasure in circle mode. roundRect is set only by
     * onSizeChanged in round-rect mode and by setType when switching to that mode.
     */
    private int diameter;
    private int circleRadius;
    private RectF roundRect;

    private int type;
    private int borderRadius;

    private Paint paint;
    private Matrix matrix;
    private BitmapShader shader;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The attribute is read in pixels; with none set, the default is 10dp converted to pixels.
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        // Circle mode is used when the attribute is absent.
        type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
        a.recycle();
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        // this would make canvas can drawn a bitmap as paint‘s shader
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Scales the shorter bitmap side to the diameter. For example, diameter 200 and a
            // 400x300 bitmap give 200/300 ≈ 0.667, so the bitmap becomes about 267x200. No
            // translation is applied, so the image is anchored at the top-left and the extra width
            // is cropped on the right.
            scale = diameter * 1.0f / bSize;
        } else if (type == TYPE_ROUND_RECT) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                float scaleW = getWidth() * 1.0f / bitmap.getWidth();
                float scaleH = getHeight() * 1.0f / bitmap.getHeight();
                // The larger ratio makes the scaled bitmap cover both sides. For a 300x200 view
                // and a 150x150 bitmap, scaleW 2 and scaleH ≈1.33 give 2, a 300x300 image whose
                // bottom 100 px fall outside the view.
                scale = Math.max(scaleW, scaleH);
            }
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        matrix.setScale(scale, scale);
        // 设置变换矩阵
        shader.setLocalMatrix(matrix);
        // 设置shader
        paint.setShader(shader);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are rendered at their intrinsic size. Bitmap.createBitmap throws
        // when either size is zero or less, as it is for drawables that report -1.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Bitmap bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also skips super.onDraw, so a view with no drawable draws nothing.
        if (null == getDrawable()) {
            return;
        }
        updateShader();

        if (type == TYPE_ROUND_RECT) {
            // roundRect is set by onSizeChanged or setType, and one of them must run before the
            // first draw in round-rect mode.
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, paint);
        } else {
            // Centered at (circleRadius, circleRadius) because onMeasure made the view a square
            // with side diameter.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // Takes the shorter measured side: 300x200 gives diameter 200, radius 100 and a
            // 200x200 view.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(KEY_INSTANCE_STATE));
            // These keys are present only when the Bundle came from onSaveInstanceState below.
            type = bundle.getInt(KEY_TYPE);
            borderRadius = bundle.getInt(KEY_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND_RECT) {
            // The rectangle covers the whole view and is rebuilt when the size changes while
            // in round-rect mode, or when setType switches to round-rect mode.
            roundRect = new RectF(0, 0, w, h);
        }
    }

    public int dpToPx(int dp) {
        // The int cast truncates the float result toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    public void setBorderRadius(int borderRadius) {
        // The argument is in dp and is compared in pixels with the stored value, so only a real
        // change triggers a redraw.
        int pxVal = dpToPx(borderRadius);
        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Unknown values fall back to circle only after the inequality check, so setType(5)
            // while already in circle mode still requests a layout.
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            if (this.type == TYPE_ROUND_RECT) {
                // Built from the current size, which is 0x0 before the first layout; onSizeChanged
                // then rebuilds it once the view gets a size.
                roundRect = new RectF(0, 0, getWidth(), getHeight());
            }
            requestLayout(); // 这个是弹出onMeasure()的关键函数
        }
    }
}
