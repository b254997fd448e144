/*
 * Turns one page result into adapter contents and screen callbacks. onResult clears on a first
 * page, appends a non-empty list, picks the empty or content hook by the adapter's total count,
 * and then closes the refresh layout's load-more state. Subclasses supply the three hooks, which
 * onResult calls in that order.
 */
package com.zallara.ff.base.page.control;

import com.renvonia.common.adapter.ItemAdapter;
import com.syvilor.common.pullrefresh.api.IRefreshLayout;

import java.util.List;

/**
 * Merges one page into an ItemAdapter. A first page replaces the content, while later pages
 * append to it.
 */
public abstract class AdapterListHandler<T> implements ResultListener<T>
{

    private IRefreshLayout refreshLayout;
    private ItemAdapter<T> adapter;

    protected AdapterListHandler(IRefreshLayout refreshLayout, ItemAdapter<T> adapter)
    {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
    }

    @Override
    public void onResult(boolean hasNext, int clickPage, List<T> list)
    {

        // A page number of zero or below also counts as first, so clickPage 0 clears the adapter
        // just as clickPage 1 does.
        boolean isFirst = clickPage <= 1;

        // 非分页情况，刷新时候会有之前数据的情况
        if( isFirst )
        {
            if( refreshLayout != null )
            {
                refreshLayout.finishRefresh();
            }
           adapter.clear();
        }

        boolean empty = list == null || list.isEmpty();
        if( !empty )
        {
            adapter.addAll(list);
        }

        // Checks the whole adapter, not this page. An empty later page after earlier rows still
        // reports content.
        if( adapter.getCount() == 0 )
        {
            onEmptyShown();
        } else
        {
            onContentShown();
        }

        if( !empty || isFirst )
        {
            adapter.notifyDataSetChanged();
            onPageAdvance();
        }


        if( refreshLayout != null )
        {
            refreshLayout.finishLoadMore(200, true, !hasNext);
        }

    }


    /**
     * 支持分页
     */
    protected abstract void onPageAdvance();


    /**
     * 页面正常显示
     */
    protected abstract void onContentShown();

    /**
     * 页面空界面
     */
    protected abstract void onEmptyShown();


}
