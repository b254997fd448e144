/*
 * Gives fragments a pull-to-refresh screen. bindView finds the refresh layout and the empty
 * container in the shared layout, adds the subclass content to the refresh layout, and wires
 * pull-down to loadData(1) and load-more to onPageChanged with the current page. The pageIndex
 * field is shared state: refresh resets it to 1, and the PagedListHelper callbacks overwrite it
 * when the helper reports a page. Page events from the view model end the refresh or load-more
 * animation. updateEmptyState shows or hides the empty view and turns load-more off while it is
 * shown. bindView must run before the bind and observer methods, because they use refreshLayout
 * and emptyContainer.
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
import com.zallara.ff.base.page.control.PagedListHelper;
import com.zallara.ff.base.page.theme.PageConfig;

/**
 * 带有存在下拉刷新的Fragment
 *
 */
public abstract class BizPullRefreshFragment<VM extends BizViewModel> extends BizFragment<VM>{

    protected PullRefreshLayout refreshLayout;
    protected RelativeLayout emptyContainer;
    /**
     * Current page number, starting at 1; refresh sets it back to 1, and the paging callbacks
     * replace it with the page the helper reports.
     */
    protected int             pageIndex = 1;

    /**
     * Passes the list, the adapter and the current page to PagedListHelper; the callback keeps
     * pageIndex in step with the helper and forwards its finished flag to updateEmptyState as the
     * empty-view visibility.
     */
    protected <T> void bindAdapter(PagedList<T> list, BaseQuickRecyclerAdapter<T> adapter) {
        PagedListHelper.bindRecyclerPage(refreshLayout, pageIndex, list, adapter, new PagedListHelper.LoadCallback() {
            @Override
            public void loadPage(int page) {
                pageIndex = page;
            }

            @Override
            public void setFinished(boolean finished) {
                updateEmptyState(finished);
            }
        });
    }

    @Override
    public void afterViewBind(View contentView, Bundle savedInstanceState) {
        // The title bar is hidden once the content view is bound, so these pages show no title bar
        // unless a subclass overrides this.
        this.getTitleBar().hide();
    }

    @Override
    @CallSuper
    public void bindView(View view) {
        emptyContainer = findViewById(R.id.empty_container);
        refreshLayout = findViewById(R.id.pull_refresh_view);
        // Inflated without a parent so the content can be added to the refresh layout afterwards
        // as its child.
        View content = getLayoutInflater().inflate(getContentLayoutId(),null,false);
        refreshLayout.addView(content);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout pullRefreshLayout) {
                // Reset before loading so that a pull-down reloads from the first page.
                pageIndex = 1;
                loadData(pageIndex);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout pullRefreshLayout) {
                // Load-more passes pageIndex unchanged; the subclass decides which page to fetch
                // next.
                onPageChanged(pageIndex);
            }

        });

        // Load-more starts disabled unless a subclass overrides isLoadMoreEnabled, which returns
        // false here.
        refreshLayout.setEnableLoadMore(isLoadMoreEnabled());
        refreshLayout.setEnableRefresh(true);
        // The empty view is built once during binding; whether it is visible is left to
        // updateEmptyState.
        refreshEmptyView();
    }

    protected void updateEmptyState(boolean emptyVisible){
        //数据空的时候，不加载
        refreshLayout.setEnableLoadMore(!emptyVisible && isLoadMoreEnabled());
        emptyContainer.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
    }

    protected boolean isLoadMoreEnabled(){
        return false;
    }

    /**
     * 空布局资源
     */
    protected abstract int getEmptyLayoutId();

    /**
     * 正文展示部分内容
     */
    protected abstract int getContentLayoutId();

    /**
     * 具体业务加载，页码回调
     */
    protected abstract void loadData(int pageIndex);

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_pull_refresh;
    }
    @Override
    @CallSuper
    public void onViewModelObserver() {
        getViewModel().getBaseViewState().pageEvents.refreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFinish) {
                // A null or false value is ignored, so only a true flag stops the refresh
                // animation.
                if (isFinish != null && isFinish.booleanValue()) {
                    refreshLayout.finishRefresh();
                }
            }
        });

        getViewModel().getBaseViewState().pageEvents.statusInfo.observe(this, new Observer<StatusInfo>() {
            @Override
            public void onChanged(@Nullable StatusInfo info) {
                // Any status update ends the load-more state with false, whatever the info holds.
                refreshLayout.finishLoadMore(false);
            }
        });

        getViewModel().getBaseViewState().pageEvents.viewEvent.observe(this, new Observer<ViewEvent>() {
            @Override
            public void onChanged(@Nullable ViewEvent info) {
                // View events end load-more in the same way as status updates.
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 上拉加载更多时回调当前页码
     */
    protected void onPageChanged(int index) {

    }

    public void refreshEmptyView() {
        emptyContainer.removeAllViews();
        View emptyView;
        // An id of zero or below means no custom layout, so the default page is used with the
        // empty-data icon from PageConfig.
        if (getEmptyLayoutId() <= 0) {
            emptyView = getLayoutInflater().inflate(R.layout.layout_default_page, emptyContainer, false);
            ImageView emptyIv = emptyView.findViewById(R.id.iv_default_page_picture);
            emptyIv.setImageResource(PageConfig.getInstance().getEmptyDataIcon());
        }else{
            emptyView = getLayoutInflater().inflate(getEmptyLayoutId(), emptyContainer, false);
        }
        emptyContainer.addView(emptyView);
    }

    /**
     * Same wiring as bindAdapter, but for an ItemAdapter through bindAdapterPage.
     */
    protected <T> void bindAdapterHelper(PagedList<T> list, ItemAdapter<T> adapter) {
        PagedListHelper.bindAdapterPage(refreshLayout, pageIndex, list, adapter, new PagedListHelper.LoadCallback() {
            @Override
            public void loadPage(int page) {
                pageIndex = page;
            }

            @Override
            public void setFinished(boolean finished) {
                updateEmptyState(finished);
            }
        });
    }
}
