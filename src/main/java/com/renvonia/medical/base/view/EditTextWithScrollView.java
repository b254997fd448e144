/*
 * Edit text that scrolls its own content inside a scrolling parent. After each measure it records
 * whether the text is taller than its visible area; while that holds and no lock is set, touches
 * ask the parent not to intercept. Reaching the top or bottom lets the parent intercept again and
 * turns the rest of the gesture into cancel events until the next finger-down.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextWithScrollView extends AppCompatEditText {
    private boolean canScroll;
    private int scrollRange;
    private boolean touchLocked = false;

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    private boolean computeCanScroll() {
        int scrollY = getScrollY();
        Layout lay = getLayout();
        int measuredHeight = getMeasuredHeight();
        int paddingTop = getCompoundPaddingTop();
        int paddingBottom = getCompoundPaddingBottom();
        int userHeight = measuredHeight - paddingTop - paddingBottom;
        // Example: a 500 px text layout in 300 px of visible height gives scrollRange 200; shorter
        // text gives a negative range.
        scrollRange = lay.getHeight() - userHeight;
        if (scrollRange == 0) {
            return false;
        }
        // At scrollY 0 this is false only when the range is 1 or less, so a negative range from
        // short text reports no scrolling.
        return scrollY > 0 || scrollY < (scrollRange - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchLocked = false;
        }
        if (touchLocked) {
            // The event itself is rewritten, so the view and its handlers see a cancel for every
            // later event of the gesture.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        canScroll = computeCanScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t == scrollRange) {
            // 滑到底部
            getParent().requestDisallowInterceptTouchEvent(false);
            touchLocked = true;
        } else if (t == 0) {
            // 滑到顶部
            getParent().requestDisallowInterceptTouchEvent(false);
            touchLocked = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (canScroll) {
            if (!touchLocked) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return result;
    }
}
