/*
 * Activity base for pull-to-refresh pages: it places the subclass's content layout inside a
 * PullRefreshLayout, keeps the current page number in pageIndex, and shows an empty-state view
 * when a load reports finished. Pull-down resets to page 1 and calls loadPage, while pull-up hands
 * the stored page to onLoadMore. The bindPaged methods connect a paged source and adapter through
 * PagedListHelper, whose callback updates pageIndex and toggles load-more and the empty view.
 * bindView must run before afterViewBind and the view-model observers, which use the views it
 * finds.
 */
package com.zallara.ff.base.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.common.adapter.BaseQuickRecyclerAdapter;
import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.base.viewstate.StatusInfo;
import com.renvonia.common.base.viewstate.ViewEvent;
import com.syvilor.common.pullrefresh.PullRefreshLayout;
import com.syvilor.common.pullrefresh.api.RefreshLayout;
import com.syvilor.common.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.control.PagedList;
import com.zallara.ff.base.page.control.PagedListBean;
import com.zallara.ff.base.page.control.PagedListHelper;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;

public abstract class BizPullRefreshActivity<VM extends BizViewModel> extends BizActivity<VM> {

    /**
     * Starts at 1, is reset to 1 on refresh, and is otherwise set only by the PagedListHelper
     * callbacks.
     */
    protected int pageIndex = 1;
    private View pullRefreshRoot;
    protected PullRefreshLayout pullRefreshLayout;
    protected RelativeLayout emptyContainer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_pull_refresh;
    }

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // Uses the root found in bindView, so bindView must already have run.
        pullRefreshRoot.setBackgroundColor(ColorTheme.getInstance().getPageBackgroundColor());
    }

    @CallSuper
    @Override
    public void bindView(View rootView) {
        pullRefreshRoot = findViewById(R.id.layout_common_pull_refresh_root);
        emptyContainer = findViewById(R.id.empty_container);
        pullRefreshLayout = findViewById(R.id.pull_refresh_view);
        // Inflated without a parent and handed to the refresh layout as its content.
        View contentLayout = getLayoutInflater().inflate(getContentLayoutId(), null, false);
        pullRefreshLayout.setRefreshContent(contentLayout);
        pullRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1; after reaching page 3, for example,
                // refresh calls loadPage(1).
                pageIndex = 1;
                loadPage(pageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more does not call loadPage; the subclass's onLoadMore receives the page
                // number last stored by a helper callback.
                BizPullRefreshActivity.this.onLoadMore(pageIndex);
            }
        });
        // Load-more stays off unless the subclass enables it, and updateEmptyState can switch it
        // off again.
        pullRefreshLayout.setEnableLoadMore(isLoadMoreEnabled());
        pullRefreshLayout.setEnableAutoLoadMore(true);

        initEmptyView();
    }

    public void initEmptyView() {
        // Cleared first so repeated calls replace the empty view instead of stacking them.
        emptyContainer.removeAllViews();
        View emptyView;
        // A zero or negative id selects the default page with PageConfig's empty-data icon.
        if (getEmptyLayoutId() <= 0) {
            emptyView = getLayoutInflater().inflate(R.layout.layout_default_page, emptyContainer, false);
            ImageView ivPicture = emptyView.findViewById(R.id.iv_default_page_picture);
            ivPicture.setImageResource(PageConfig.getInstance().getEmptyDataIcon());
        } else {
            // Inflated against the container for its layout params, then added explicitly.
            emptyView = getLayoutInflater().inflate(getEmptyLayoutId(), emptyContainer, false);
        }
        emptyContainer.addView(emptyView);
    }

    protected View getEmptyContainer() {
        return emptyContainer;
    }

    /**
     * No-op by default; override to request the next page.
     */
    protected void onLoadMore(int pageIndex) {
    }

    @CallSuper
    @Override
    public void onViewModelObserver() {
        // Acts on pullRefreshLayout directly because this class does not override
        // getPullRefreshLayout, so the BizActivity observers return early; it also requires the
        // view model and its view state to be present.
        getViewModel().getBaseViewState().pageEvents.refreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean finished) {
                if (null == finished) {
                    return;
                }
                if (finished) {
                    pullRefreshLayout.finishRefresh();
                }
            }
        });

        getViewModel().getBaseViewState().pageEvents.statusInfo.observe(this, new Observer<StatusInfo>() {
            @Override
            public void onChanged(@Nullable StatusInfo statusInfo) {
                pullRefreshLayout.finishLoadMore(false);
            }
        });

        getViewModel().getBaseViewState().pageEvents.viewEvent.observe(this, new Observer<ViewEvent>() {
            @Override
            public void onChanged(@Nullable ViewEvent viewEvent) {
                pullRefreshLayout.finishLoadMore(false);
            }
        });
    }

    protected abstract int getContentLayoutId();

    /**
     * Return zero or less to use the default empty page.
     */
    protected abstract int getEmptyLayoutId();

    /**
     * 默认不适应上拉加载
     */
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected abstract void loadPage(int pageIndex);

    protected <T> void bindPagedList(PagedList<T> source,
                                     BaseQuickRecyclerAdapter<T> adapter) {
        // Passes the current pageIndex; the callback writes back the page the helper reports and
        // routes finished to updateEmptyState.
        PagedListHelper.bindRecyclerPage(pullRefreshLayout, pageIndex, source, adapter,
                new PagedListHelper.LoadCallback() {
                    @Override
                    public void loadPage(int pageIndex) {
                        BizPullRefreshActivity.this.pageIndex = pageIndex;
                    }

                    @Override
                    public void setFinished(boolean finished) {
                        updateEmptyState(finished);
                    }
                });
    }

    protected <T> void bindPagedListAdapter(PagedList<T> source,
                                            ItemAdapter<T> adapter) {
        // Same wiring as bindPagedList, for an ItemAdapter.
        PagedListHelper.bindAdapterPage(pullRefreshLayout, pageIndex, source, adapter,
                new PagedListHelper.LoadCallback() {
                    @Override
                    public void loadPage(int pageIndex) {
                        BizPullRefreshActivity.this.pageIndex = pageIndex;
                    }

                    @Override
                    public void setFinished(boolean finished) {
                        updateEmptyState(finished);
                    }
                });
    }

    protected void updateEmptyState(boolean finished) {
        // With finished true, load-more is disabled and the empty container shown; with false and
        // load-more enabled, load-more turns on and the container is hidden.
        pullRefreshLayout.setEnableLoadMore(!finished && isLoadMoreEnabled());
        if (finished) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    protected <T> void bindPagedListBean(PagedListBean<T> source,
                                         ItemAdapter<T> adapter) {
        // Same wiring for a PagedListBean source.
        PagedListHelper.bindBeanPage(pullRefreshLayout, pageIndex, source, adapter,
                new PagedListHelper.LoadCallback() {
                    @Override
                    public void loadPage(int pageIndex) {
                        BizPullRefreshActivity.this.pageIndex = pageIndex;
                    }

                    @Override
                    public void setFinished(boolean finished) {
                        updateEmptyState(finished);
                    }
                });
    }
}
