/*
 * Web view that adds nested scrolling on top of the base web view, so a parent layout can take
 * part of a vertical drag before or after the page scrolls. init creates the
 * NestedScrollingChildHelper and registers the view as its own touch listener. onTouch then turns
 * each drag into pre-scroll and scroll dispatches through that helper before passing the event to
 * the web view's own touch handling. When the base class asks for settings, the user agent is
 * extended and zoom and overview mode are turned on. Scroll changes go to one optional listener,
 * and debug builds paint which rendering core is active.
 */
package com.zallara.ff.base.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.syvilor.common.ui.widget.nested.InsideScrollable;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.DebugUtils;
import com.syvilor.common.web.webcontainer.widget.LfWebView;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.webview.WebUtils;
import com.zallara.ff.base.web.provider.WebProviderHolder;

import java.util.HashMap;
import java.util.Map;

public final class BizWebView extends LfWebView implements InsideScrollable,
        NestedScrollingChild, View.OnTouchListener {

    /**
     * Reused output buffers for the nested dispatch calls; index 1 holds the Y value, either the
     * pixels a parent consumed or how far this view moved in the window.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    // For nested scrolling.
    private NestedScrollingChildHelper nestedHelper;
    // Last touch Y.
    private int lastTouchY;
    // Touch move's offset.
    private int nestedOffsetY;
    // Scroll changed callback.
    private OnScrollChangedListener scrollChangedListener;

    public BizWebView(Context context) {
        super(context);
    }

    public BizWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BizWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base setup runs first, then the helper is created. setNestedScrollingEnabled and every
     * nested dispatch method use nestedHelper, so none of them may run before this point.
     * Registering this view as its own touch listener sends every touch through onTouch.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Remote debugging of page contents is switched on only for debug builds running KitKat or
        // newer.
        if (AppContext.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        setOnTouchListener(this);
    }

    /**
     * The agent is read back from the settings on each call, so a second call on the same settings
     * would append the suffix again. The base call comes last, so any setting it changes overrides
     * the values set here.
     */
    @Override
    protected void configureWebSettings(WebSettings settings) {
        // Appended in order: current agent, " lyWb;", app version, " WinClient/", container
        // version, a space, provider agent, e.g. "<agent> lyWb;2.3.0 WinClient/<version>
        // <provider>". A null provider value is appended as the text "null".
        String overrideUserAgent = WebProviderHolder.getInstance().getUserAgent();
        StringBuilder builder = new StringBuilder();
        builder.append(settings.getUserAgentString());
        builder.append(" lyWb;");
        builder.append(AppUtils.getAppVersion(getContext()));
        builder.append(" WinClient");
        builder.append("/").append(WebUtils.getContainerVersion());
        builder.append(" ").append(overrideUserAgent);
        settings.setUserAgentString(builder.toString());
        // fit the page to the screen
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // enable pinch-to-zoom without on-screen zoom controls
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Lets pages start media playback without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        super.configureWebSettings(settings);
    }

    /**
     * Empties the parent view group before the base destroy, which takes this view and any sibling
     * views out of the hierarchy. With no parent it goes straight to the base destroy.
     */
    @Override
    public void destroy() {
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            parentView.removeAllViews();
        }
        super.destroy();
    }

    /**
     * The nested scroll methods below all forward to nestedHelper, which tracks the current nested
     * scrolling parent from startNestedScroll to stopNestedScroll.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dxConsumed, int dyConsumed, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dxConsumed, dyConsumed, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // In debug mode, show whether the X5 core or the system core renders the page.
        if (DebugUtils.isDebugMode()) {
            // The children are drawn first so the label lands on top of the page; save and restore
            // leave the canvas state as it was for later drawing.
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setTextSize(22);
            paint.setAntiAlias(true);
            // A non-null X5 extension selects the "X5 Core" label; otherwise "Sys Core" is drawn.
            if (getX5WebViewExtension() != null) {
                canvas.drawText("X5 Core", 10, 50, paint);
            } else {
                canvas.drawText("Sys Core", 10, 50, paint);
            }
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public int getInsideScrollY() {
        // Reports the page's own scroll position from getWebScrollY, not the view's getScrollY.
        return getWebScrollY();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void loadUrl(String url) {
        // Routes through the two-argument overload with null headers, so both load paths meet in
        // one method.
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Null headers fall back to the plain base load instead of passing null to the base header
        // overload.
        if (additionalHttpHeaders == null) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Loads a url with the current page's url as "referer" header.
     *
     * @param url     the url to load
     * @param referer true to load through this view's loadUrl, false to load through the parent's directly.
     */
    public void loadUrlWithReferer(String url, boolean referer) {
        // The header value is whatever getUrl returns at call time, which may be null before any
        // page has loaded; HashMap accepts a null value.
        Map<String, String> headersWithReferer = new HashMap<>();
        headersWithReferer.put("referer", getUrl());
        if (referer) {
            loadUrl(url, headersWithReferer);
        } else {
            super.loadUrl(url, headersWithReferer);
        }
    }

    /**
     * Loads a local file as "file://" + folder + relativeFileUrl.
     *
     * @param folder          path of the folder
     * @param relativeFileUrl path of the file, appended to the folder path
     * @param headers         headers for the request, may be null.
     */
    public void loadFileUrl(String folder, String relativeFileUrl,
                            Map<String, String> headers) {
        loadUrl("file://" + folder + relativeFileUrl, headers);
    }

    /**
     * Web Scrolling callback.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs before the listener; only one listener is kept, and null means
        // none.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onWebScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Feeds each gesture to the nested scrolling parent and then to the web view's own
     * onTouchEvent, returning that result. ACTION_DOWN begins a gesture: it resets the accumulated
     * window offset and starts vertical nested scrolling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retValue = false;
        // The copy is taken before the accumulated offset is added to event below. During a move,
        // the web view therefore gets raw coordinates shifted only by this move's window offsets.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        // y is read before the offset is applied, so lastTouchY and dy work in the raw coordinates
        // of the view where it currently sits.
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                retValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: lastTouchY 500 and y 470 give dy 30. If the
                // parent consumes 20 in the pre-scroll, dy drops to 10. The parent's shift of this
                // view in the window is then added to the tracked event and to nestedOffsetY.
                int dy = lastTouchY - y;
                // Start processing NestedPreScroll
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1];
                    trackedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // Start ParentView's scroll if webview can't scroll.
                int oldY = getScrollY();
                // Subtracting the window shift keeps the next dy from counting the view's own
                // movement as finger movement.
                lastTouchY = y - scrollOffset[1];
                // Only downward drags offer leftovers to the parent. With getScrollY 15 and dy
                // -40, newScrollY is max(0, -25) = 0, the view takes -15, and the remaining -25 is
                // dispatched as unconsumed.
                if (dy < 0) {
                    // if Finger sliding down.
                    int newScrollY = Math.max(0, oldY + dy);
                    dy -= newScrollY - oldY;
                    if (dispatchNestedScroll(0, newScrollY - oldY, 0, dy, scrollOffset)) {
                        lastTouchY -= scrollOffset[1];
                        trackedEvent.offsetLocation(0, scrollOffset[1]);
                        nestedOffsetY += scrollOffset[1];
                    }
                }
                // web view's scroll
                retValue = super.onTouchEvent(trackedEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // Lifting, cancelling or a second finger going down ends nested scrolling. Actions
            // with no case here, such as ACTION_POINTER_UP, skip onTouchEvent and return false.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                retValue = super.onTouchEvent(event);
                break;
        }
        // The copy from MotionEvent.obtain goes back to the pool once every case has used it.
        trackedEvent.recycle();
        return retValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnScrollChangedCallback(final OnScrollChangedListener onScrollChangedCallback) {
        this.scrollChangedListener = onScrollChangedCallback;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    /**
     * Receives the new scroll offsets first, then the previous ones, in the order onScrollChanged
     * reports them.
     */
    public interface OnScrollChangedListener {

        void onWebScrollChanged(int x, int y, int xOld, int yOld);
    }
}
