/*
 * Adds edge swipe-back to one activity by sitting between its window and the window's callback.
 * The constructor wraps the existing callback in TouchCallback, which sends every touch to onTouch
 * before the page. onTouch moves a gesture from edgeDown to dragging, and on release settle
 * animates the page out or back and reports to Delegate. The problem-view list that init fills is
 * static, so every helper shares it, and it is read on each down.
 */
package com.syvilor.common.swipebacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑返回. A drag that starts at the left edge of the activity moves the page to the right; let
 * go past a third of the width (or with a fast fling) the page slides out and the activity
 * finishes, otherwise it slides back. The page is what the window's decor view holds, moved with
 * translationX; the touches are read by wrapping the window's callback, so the page's own views
 * receive a cancel once the swipe takes over.
 */
public class SwipeBackHelper {

    /**
     * Edge width in dp where a swipe may start.
     */
    private static final int EDGE_SIZE_DP = 20;
    /**
     * The page must be moved further than this fraction of its width at ACTION_UP to slide out; on
     * a 1080 px page that is more than 360 px.
     */
    private static final float FINISH_RATIO = 1 / 3f;
    /**
     * Length in milliseconds of the settle animation, whether the page slides out or back.
     */
    private static final int ANIM_DURATION = 250;

    /**
     * Views under which no swipe starts (horizontal pagers, for example); set by init.
     */
    private static final List<Class<? extends View>> problemViewClasses = new ArrayList<>();

    private final Activity activity;
    private final Delegate delegate;
    /**
     * Host switch; it and Delegate.isSwipeBackEnable are checked only at ACTION_DOWN, so changing
     * either during a drag does not stop that drag.
     */
    private boolean swipeBackEnable = true;

    private final int edgeSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    /**
     * Down at the edge; dragging has not started yet.
     */
    private boolean edgeDown;
    /**
     * Set once the drag passes the slop; from then on each move shifts the page, and the rest of
     * the gesture is consumed.
     */
    private boolean dragging;
    /**
     * True from the start of settle until its animation ends; a down during that time cannot begin
     * a new swipe.
     */
    private boolean settling;
    private float downX;
    private float downY;
    /**
     * lastX and lastTime hold the previous move, so velocityX reflects only the most recent step
     * of the drag.
     */
    private float lastX;
    private long lastTime;
    private float velocityX;

    /**
     * @param problemViewClasses views that handle horizontal drags themselves; no swipe starts on
     *                           them. May be null.
     */
    public static void init(Context context, List<Class<? extends View>> problemViewClasses) {
        // The list is static and shared by all helpers; clearing it first makes each call replace
        // the earlier list rather than add to it.
        SwipeBackHelper.problemViewClasses.clear();
        if (problemViewClasses != null) {
            SwipeBackHelper.problemViewClasses.addAll(problemViewClasses);
        }
    }

    public SwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        float density = activity.getResources().getDisplayMetrics().density;
        // The dp edge width is scaled by density and rounded to the nearest pixel: at density
        // 2.75, 20 * 2.75 + 0.5 = 55.5, cast to 55.
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        Window window = activity.getWindow();
        // Wraps the window's current callback so every touch reaches onTouch first, while all
        // other callbacks pass through unchanged; a later setCallback on this window would replace
        // the wrapper.
        window.setCallback(new TouchCallback(window.getCallback()));
    }

    /**
     * 设置是否开启侧滑返回
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    /**
     * Whether a swipe is being dragged or is sliding to its end.
     */
    public boolean isSliding() {
        return dragging || settling;
    }

    /**
     * 返回上一页: finishes the activity.
     */
    public void backward() {
        activity.finish();
    }

    private View getPage() {
        // The decor view's first child is taken as the page; when the decor is empty this returns
        // null, and onTouch then lets every touch through.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }

    /**
     * @return true when the event was taken by the swipe
     */
    private boolean onTouch(MotionEvent ev, Window.Callback page) {
        View content = getPage();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A swipe can start only when no settle is running, both switches allow it, the
                // down lies within edgeSize of the left edge and no problem view is under the
                // finger. A down is never consumed, so the page still receives it.
                edgeDown = !settling && swipeBackEnable && delegate.isSwipeBackEnable()
                        && ev.getX() <= edgeSize && !onProblemView(content, ev.getX(), ev.getY());
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                lastTime = ev.getEventTime();
                velocityX = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    // The finger must move right by more than the slop and more sideways than
                    // vertically. With a slop of 24, dx 30 and dy 10 starts the drag, but dx 30
                    // and dy 40 does not. edgeDown stays set in that case, so a later move in the
                    // same gesture can still start it.
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                        edgeDown = false;
                        // The page's views stop handling this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        page.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    long dt = ev.getEventTime() - lastTime;
                    if (dt > 0) {
                        // Measured in pixels per second over the last move only: 12 px in 8 ms
                        // gives 12 * 1000 / 8 = 1500. When dt is 0, the previous value is kept.
                        velocityX = (ev.getX() - lastX) * 1000f / dt;
                    }
                    lastX = ev.getX();
                    lastTime = ev.getEventTime();
                    // The offset is measured from the down point and clamped at 0, so moving left
                    // of the start leaves the page in place instead of shifting it left.
                    float offset = Math.max(0, ev.getX() - downX);
                    content.setTranslationX(offset);
                    // Reports the fraction of the page width moved; for example, 270 px on a 1080
                    // px page gives 0.25.
                    delegate.onSlide(offset / content.getWidth());
                    // Moves during a drag are consumed, so the page gets nothing after its cancel.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                if (dragging) {
                    dragging = false;
                    // Only an up can finish; a cancel always slides back. An up finishes when the
                    // page is past a third of its width or the last measured velocity exceeds the
                    // fling minimum, so a short, fast flick also finishes.
                    boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (content.getTranslationX() > content.getWidth() * FINISH_RATIO
                            || velocityX > minFlingVelocity);
                    settle(content, finish);
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers going down or up, are consumed during a
                // drag and passed to the page otherwise.
                return dragging;
        }
    }

    private void settle(View content, final boolean finish) {
        settling = true;
        content.animate()
                .translationX(finish ? content.getWidth() : 0)
                .setDuration(ANIM_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settling = false;
                        if (finish) {
                            // The delegate hears of the exit before finish; the zero transition
                            // keeps the window from animating a page that has already slid off
                            // screen.
                            delegate.onSwipeExecuted();
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        } else {
                            // The slide fraction is reset to 0 before the cancel is reported.
                            delegate.onSlide(0);
                            delegate.onSwipeCancel();
                        }
                    }
                });
    }

    /**
     * Searches depth first for a view under the point that is an instance of a registered class,
     * comparing the event coordinates with each view's getGlobalVisibleRect.
     */
    private static boolean onProblemView(View view, float x, float y) {
        // With an empty list nothing matches; a view that is not visible is skipped together with
        // all of its children.
        if (problemViewClasses.isEmpty() || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        // A view whose visible rectangle misses the point is skipped along with its subtree, which
        // keeps the search to the views under the finger.
        if (!view.getGlobalVisibleRect(rect) || !rect.contains((int) x, (int) y)) {
            return false;
        }
        for (Class<? extends View> problem : problemViewClasses) {
            // isInstance also matches subclasses of a registered class.
            if (problem.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onProblemView(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes everything to the window's callback; touches go through the swipe first.
     */
    private class TouchCallback implements Window.Callback {

        /**
         * The window's previous callback, normally the activity, which receives everything this
         * wrapper passes on.
         */
        private final Window.Callback page;

        TouchCallback(Window.Callback page) {
            this.page = page;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A touch that the swipe consumes never reaches the page.
            if (onTouch(event, page)) {
                return true;
            }
            return page.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // This and every callback below forward unchanged to the wrapped callback.
            return page.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return page.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            return page.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return page.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return page.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return page.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return page.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return page.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return page.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return page.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            page.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            page.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            page.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            page.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            page.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            page.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return page.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return page.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return page.onWindowStartingActionMode(callback);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return page.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            page.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            page.onActionModeFinished(mode);
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            page.onProvideKeyboardShortcuts(data, menu, deviceId);
        }

        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            page.onPointerCaptureChanged(hasCapture);
        }
    }

    /**
     * 侧滑返回的页面回调
     */
    public interface Delegate {

        /**
         * Asked at the start of each swipe.
         */
        boolean isSwipeBackEnable();

        /**
         * @param slideOffset 0 (in place) to 1 (slid out)
         */
        void onSlide(float slideOffset);

        /**
         * The page slid back.
         */
        void onSwipeCancel();

        /**
         * The page slid out; the activity finishes next.
         */
        void onSwipeExecuted();
    }
}
