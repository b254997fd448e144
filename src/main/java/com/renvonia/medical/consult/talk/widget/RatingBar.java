/*
 * Custom view that draws five star paths and fills as many as the rounded rating. When the view is
 * clickable, lifting a finger picks a whole star from the x position, stores it through setStar,
 * notifies the listener and performs a click. setStar is the only place the rating is clamped.
 */
package com.renvonia.medical.consult.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分星星: 5颗星，点击/滑动选择整星，不可点击时只展示
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = Color.parseColor("#FFB400");
    private static final int COLOR_EMPTY = Color.parseColor("#E5E5E5");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mStar;
    private OnRatingChangeListener mOnRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Clamps to 0..5 before storing, so 7 becomes 5 and -1 becomes 0, then requests a redraw.
     */
    public void setStar(float star) {
        if (star < 0) {
            star = 0;
        }
        if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        mStar = star;
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star gets a 28 dp square. At density 3 that is 84 px, so the wanted width is 420 px
        // plus padding before resolveSize applies the parent's limits.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        // The radius is 45% of the smaller of the cell width and the content height, which leaves
        // a margin inside each cell.
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) * 0.45f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            // Fractions round to the nearest star, so 3.5 fills four stars and 3.4 fills three.
            mPaint.setColor(i < Math.round(mStar) ? COLOR_FILL : COLOR_EMPTY);
            buildStar(cx, cy, radius);
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        mPath.reset();
        // Ten points alternate between the outer radius and an inner radius of 0.4 times the
        // outer. They are 36° apart, starting straight up at -90°.
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return false;
        }
        int action = event.getAction();
        // Down and move events are consumed so that the later up event reaches this view.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            if (cell <= 0) {
                return true;
            }
            // The ceiling maps x to a star. For example, a 100 px cell and x 250 px past the
            // padding give ceil(2.5) = 3. A tap on the left padding gives 0 or less, which is
            // raised to 1; a tap past the last star is clamped to 5 by setStar.
            int star = (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
            setStar(Math.max(1, star));
            if (mOnRatingChangeListener != null) {
                mOnRatingChangeListener.onRatingChange(mStar);
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
