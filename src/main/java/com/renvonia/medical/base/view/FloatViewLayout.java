/*
 * Hosts one floating child inside a frame layout, lets the user drag it, and on release slides it
 * to the left or right edge. Builder collects the view, size, start position, gravity, drag flag
 * and ready listener, and build hands them to applyBuilder, which adds the view and works out its
 * size and origin. onLayout places the child at originX/originY while ViewDragHelper moves it
 * during a drag; when dragging goes idle the child's left and top are written back to the origin
 * so later layout passes keep it there.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

/**
 * 悬浮view
 *
 */
public class FloatViewLayout extends FrameLayout {
    private View floatView;
    /**
     * Top-left position of the floating view in this layout, read by onLayout; set from gravity on
     * attach and from the view's place when a drag ends.
     */
    private float originX;
    private float originY;
    private int floatWidth;
    private int floatHeight;
    private int gravity;
    private boolean draggable;
    private OnViewReadyListener readyListener;
    private ViewDragHelper dragHelper;

    public FloatViewLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FloatViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    private void applyBuilder(Builder builder) {
        floatView = builder.view;
        originX = builder.originX;
        originY = builder.originY;
        floatWidth = builder.floatWidth;
        floatHeight = builder.floatHeight;
        gravity = builder.gravity;
        draggable = builder.draggable;
        readyListener = builder.listener;
        attachFloatView();
    }

    private void attachFloatView() {
        addView(floatView);
        // Zero or negative sizes, including the builder default WRAP_CONTENT, make it measure the
        // view with unspecified specs and use the measured size.
        if (floatWidth <= 0 || floatHeight <= 0) {
            floatView.measure(0, 0);
            floatWidth = floatView.getMeasuredWidth();
            floatHeight = floatView.getMeasuredHeight();
        }
        // The cast works because FrameLayout gives added children its own params, which extend
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) floatView.getLayoutParams();
        layoutParams.width = floatWidth;
        layoutParams.height = floatHeight;

        // -1 means no gravity, so the builder's origin stays; any other value replaces both
        // originX and originY.
        if (gravity != -1) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                default:
                    originX = 0;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    // Uses the layout's width at this moment. Example: width 1080 and view 200
                    // give originX 440.
                    originX = getWidth() / 2 - floatWidth / 2;
                    break;
                case Gravity.RIGHT:
                    originX = getWidth() - floatWidth;
                    break;
            }

            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                default:
                    originY = 0;
                    break;
                case Gravity.CENTER_VERTICAL:
                    originY = getHeight() / 2 - floatHeight / 2;
                    break;
                case Gravity.BOTTOM:
                    originY = getHeight() - floatHeight;
                    break;
            }
        }

        invalidate();

        if (readyListener != null) {
            readyListener.onReady();
        }

        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    public void setFloatVisible(boolean visible) {
        if (floatView != null) {
            floatView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing while the settle started in onViewReleased is still moving the view.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling on down and cancel drops any drag left from an earlier gesture before the
        // helper decides whether to take this one.
        if (draggable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.cancel();
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggable) {
            dragHelper.processTouchEvent(event);
            // Consumes every event while draggable so the helper sees the whole gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (floatView == null) {
            return;
        }
        // Runs after FrameLayout's own pass has sized the child, then moves it to the stored
        // origin, overriding the frame's placement.
        floatView.layout((int) originX, (int) originY, (int) originX + floatView.getWidth(), (int) originY + floatView.getHeight());
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View view, int pointerId) {
            // Only the floating view can be picked up; other children are not dragged.
            return view == floatView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the left edge at or past the left padding and the right edge inside the
            // layout. Example: width 1080, view 200, requested left 950 gives 880.
            if (left < getPaddingLeft()) {
                return getPaddingLeft();
            } else if (child.getWidth() + left > getWidth()) {
                return getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (top < getPaddingTop()) {
                return getPaddingTop();
            } else if (child.getHeight() + top > getHeight()) {
                return getHeight() - child.getHeight();
            }

            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper claim a drag past the touch slop even when the
            // child itself consumes clicks.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Writing the final place back to the origin keeps the next layout pass from moving
            // the view back to where it started.
            if (state == ViewDragHelper.STATE_IDLE) {
                originX = floatView.getLeft();
                originY = floatView.getTop();
                invalidate();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Settles at the left edge unless the view's centre is right of the layout's centre,
            // keeping the current top. Example: width 1080, view 200 at left 500 has centre 600,
            // past 540, so it settles at left 880.
            int left = 0;
            int releasedChildCenterX = releasedChild.getLeft() + releasedChild.getWidth() / 2;
            if (releasedChildCenterX > getWidth() / 2) {
                left = getWidth() - releasedChild.getWidth();
            }
            dragHelper.settleCapturedViewAt(left, releasedChild.getTop());
            invalidate();
        }
    };

    public static final class Builder {
        private View view;
        private float originX = 0;
        private float originY = 0;
        private int floatWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int floatHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean draggable = true;
        /**
         * -1 is the no-gravity marker; 0 would count as a gravity and put the view at top-left.
         */
        private int gravity = -1;
        private OnViewReadyListener listener;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setOriginY(float originY) {
            this.originY = originY;
            return this;
        }

        public Builder setWidth(int width) {
            this.floatWidth = width;
            return this;
        }

        public Builder setOriginX(float originX) {
            this.originX = originX;
            return this;
        }

        public Builder setHeight(int height) {
            this.floatHeight = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setListener(OnViewReadyListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Adds the view as a child of the given layout and resolves gravity against that layout's
         * current size.
         */
        public void build(FloatViewLayout floatViewLayout) {
            floatViewLayout.applyBuilder(this);
        }
    }

    public interface OnViewReadyListener {
        void onReady();
    }
}
