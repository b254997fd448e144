/*
 * Runs the same merge flow as AdapterListHandler, but for a BaseQuickRecyclerAdapter, and tests
 * for emptiness with getItemCount. onResult calls onEmptyShown or onContentShown, then
 * onPageAdvance, and then ends load-more.
 */
package com.zallara.ff.base.page.control;

import com.renvonia.common.adapter.BaseQuickRecyclerAdapter;
import com.syvilor.common.pullrefresh.api.IRefreshLayout;

import java.util.List;

/**
 * 统一的list结果处理
 */
public abstract class RecyclerListHandler<T> implements ResultListener<T>
{

	private IRefreshLayout refreshLayout;
    private BaseQuickRecyclerAdapter<T> adapter;

    protected RecyclerListHandler(IRefreshLayout refreshLayout, BaseQuickRecyclerAdapter<T> adapter)
	{
		this.refreshLayout = refreshLayout;
		this.adapter = adapter;
	}

	@Override
	public void onResult(boolean hasNext, int clickPage, List<T> list)
	{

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

        if( adapter.getItemCount() == 0 )
        {
			onEmptyShown();
		} else
		{
			onContentShown();
		}

		// Notifies and advances only when rows were added or a first page was cleared. An empty
		// later page leaves the adapter and the page count alone.
		if( !empty || isFirst )
		{
			adapter.notifyDataSetChanged();
			onPageAdvance();
		}


		if( refreshLayout != null )
		{
			// The third argument is !hasNext, so a page that reports no next page ends load-more
			// in its no-more-data state.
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
