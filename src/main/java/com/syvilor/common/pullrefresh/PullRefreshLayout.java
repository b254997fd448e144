package com.syvilor.common.pullrefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvilor.common.pullrefresh.api.IRefreshLayout;
import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.api.ScrollBoundaryChecker;
import com.syvilor.common.pullrefresh.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新, 上拉加载更多. Pull-down refresh is SwipeRefreshLayout's. Load-more starts when the
 * content's RecyclerView or ListView reaches its end while scrolling (auto load-more), or when the
 * user drags up on content that is already at its end. Only one load-more runs at a time; it ends
 * with one of the finishLoadMore calls, and after finishLoadMoreWithNoMoreData none starts until a
 * finishLoadMore passes noMoreData false.
 * <p>
 * There is one content view (from the layout, addView or setRefreshContent); set it before the
 * layout is first measured, since SwipeRefreshLayout keeps the first child it measured.
 */
public class PullRefreshLayout extends SwipeRefreshLayout implements RefreshLayout, IRefreshLayout {

    /**
     * SwipeRefreshLayout's progress circle, added as the first child in its constructor.
     */
    private final View spinner;
    private final int touchSlop;
    /**
     * Receives both refresh and load-more.
     */
    private com.syvilor.common.pullrefresh.listener.OnRefreshListener listener;
    private ScrollBoundaryChecker scrollBoundaryChecker;
    private boolean enableLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private boolean draggedUp;

    private final View.OnScrollChangeListener contentScrollListener;
    private final ViewTreeObserver.OnScrollChangedListener treeScrollListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = getChildAt(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(PullRefreshLayout.this);
                }
            }
        });
        // View.OnScrollChangeListener exists from API 23; below that any scroll in the window is
        // taken as a hint to look at the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentScrollListener = new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (enableAutoLoadMore) {
                        checkLoadMore(v);
                    }
                }
            };
            treeScrollListener = null;
        } else {
            contentScrollListener = null;
            treeScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (enableAutoLoadMore) {
                        checkLoadMore(findScrollable(getContent()));
                    }
                }
            };
        }
    }

    public void setOnRefreshListener(com.syvilor.common.pullrefresh.listener.OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the content view.
     */
    public void setRefreshContent(View content) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != spinner) {
                removeViewAt(i);
            }
        }
        addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /**
     * true: load-more starts as soon as the content scrolls to its end; false: only a drag up at
     * the end starts it.
     */
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setScrollBoundaryChecker(ScrollBoundaryChecker checker) {
        scrollBoundaryChecker = checker;
    }

    /**
     * Shows the refresh spinner and calls the refresh listener, as a pull would.
     */
    public void autoRefresh() {
        if (!isEnabled() || isRefreshing()) {
            return;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore(boolean success) {
        loading = false;
    }

    @Override
    public void finishLoadMore(int delayed, boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                PullRefreshLayout.this.noMoreData = noMoreData;
            }
        }, delayed);
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollBoundaryChecker != null) {
            return !scrollBoundaryChecker.canRefresh(getContent());
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                draggedUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once per gesture: the finger went up by more than the touch slop.
                if (!draggedUp && downY - ev.getY() > touchSlop) {
                    draggedUp = true;
                    checkLoadMore(findScrollable(getContent()));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentScrollListener != null) {
            watchScrollables(getContent());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (treeScrollListener != null) {
            getViewTreeObserver().addOnScrollChangedListener(treeScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (treeScrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(treeScrollListener);
        }
        super.onDetachedFromWindow();
    }

    private void checkLoadMore(View scrollable) {
        if (!enableLoadMore || loading || noMoreData || isRefreshing() || listener == null
                || scrollable == null) {
            return;
        }
        boolean atEnd = scrollBoundaryChecker != null
                ? scrollBoundaryChecker.canLoadMore(getContent())
                : !scrollable.canScrollVertically(1);
        if (atEnd) {
            loading = true;
            // Posted, as this may run inside a scroll or a layout pass of the list.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadMore(PullRefreshLayout.this);
                    }
                }
            });
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The first shown RecyclerView or AbsListView in the content, else the content itself.
     */
    private View findScrollable(View view) {
        View list = findList(view);
        return list != null ? list : view;
    }

    private static View findList(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void watchScrollables(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            view.setOnScrollChangeListener(contentScrollListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watchScrollables(group.getChildAt(i));
            }
        }
    }
}
