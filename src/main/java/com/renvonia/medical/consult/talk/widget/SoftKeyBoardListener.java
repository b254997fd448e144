/*
 * Detects the soft keyboard appearing and disappearing by watching how much of the window stays
 * visible after each global layout pass. setListener builds an instance whose constructor attaches
 * a layout listener to the activity's decor view. That listener compares each new visible-frame
 * height with a stored baseline, and calls the callback with the difference when the difference
 * exceeds the threshold.
 */
package com.renvonia.medical.consult.talk.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听: 根据根布局可见高度的变化判断
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过该值视为软键盘弹出/收起
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    /**
     * Baseline visible height; 0 means nothing has been measured yet, so the first layout pass
     * only records it and reports nothing.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // 可见高度变小: 软键盘弹出
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline only moves when a change crosses the threshold: a 2000px frame
                    // dropping to 1900 keeps 2000 as the baseline, and a later drop to 1150 then
                    // reports 850.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // 可见高度变大: 软键盘收起
                if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * The callback is assigned after the layout listener is attached; while it is null, a crossing
     * change still updates the baseline without notifying anyone.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
