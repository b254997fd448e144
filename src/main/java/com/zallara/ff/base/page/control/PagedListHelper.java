/*
 * Static entry points that feed one loaded page into a list adapter and a PullRefreshLayout,
 * reporting state back through LoadCallback. A non-empty page goes through an anonymous list
 * handler, whose hooks toggle load-more and call loadPage with the next page number. A null or
 * empty page skips the handler and only finishes the layout, clearing the adapter when it is page
 * 1. The three methods differ in adapter type, response type, and whether load-more stays enabled
 * when content shows.
 */
package com.zallara.ff.base.page.control;

import androidx.annotation.NonNull;

import com.renvonia.common.adapter.BaseQuickRecyclerAdapter;
import com.renvonia.common.adapter.ItemAdapter;
import com.syvilor.common.pullrefresh.PullRefreshLayout;

/**
     * 处理分页显示
     */
public class PagedListHelper 
    {

        /**
         * Implemented by the calling page. setFinished(true) marks an empty list, and false marks
         * a list with content.
         */
        public interface LoadCallback 
        {
            /**
             * 触发一次加载更多的回调
             */
            void loadPage(int page);

            /**
             * 加载完成
             */
            void setFinished(boolean finished);
        }


		public static <T> void bindRecyclerPage(final PullRefreshLayout pullRefreshLayout, final int currentPage, final PagedList<T> pagedList, final BaseQuickRecyclerAdapter<T> adapter, @NonNull final LoadCallback callback)
		{
			// A null response, a null list and an empty list all take the else branch.
			if( pagedList != null && pagedList.list != null && !pagedList.list.isEmpty() )
			{

				new RecyclerListHandler<T>(pullRefreshLayout, adapter)
				{
					@Override
					protected void onPageAdvance()
					{
						// Requests the page after the current one. For example, after merging page
						// 2 the callback gets 3.
						callback.loadPage(currentPage + 1);
					}

					@Override
					protected void onContentShown()
					{
						pullRefreshLayout.setEnableLoadMore(true);
						callback.setFinished(false);
					}

					@Override
					protected void onEmptyShown()
					{
						//需要确保在空状态时候，加载更多不会触发
						pullRefreshLayout.setEnableLoadMore(false);
						callback.setFinished(true);
					}
				}.onResult(pagedList.hasNext, currentPage, pagedList.list);

			} else
			{
				// 第一页，显示没有数据
				if( currentPage == 1 )
				{
					// Only page 1 clears the adapter and ends the refresh. An empty later page
					// keeps its rows.
					adapter.clear();
					callback.setFinished(true);
					pullRefreshLayout.finishRefresh();
				}
				// Runs for every empty result, first page or not, so load-more is marked as having
				// no more data.
				pullRefreshLayout.finishLoadMoreWithNoMoreData();
			}
		}

		/**
		 * Same flow as bindRecyclerPage, but with an ItemAdapter and load more disabled when
		 * content shows.
		 */
		public static <T> void bindAdapterPage(final PullRefreshLayout pullRefreshLayout, final int currentPage, final PagedList<T> pagedList, final ItemAdapter<T> adapter, @NonNull final LoadCallback callback)
		{
			if( pagedList != null && pagedList.list != null && !pagedList.list.isEmpty() )
			{

				new AdapterListHandler<T>(pullRefreshLayout, adapter)
				{
					@Override
					protected void onPageAdvance()
					{
						callback.loadPage(currentPage + 1);
					}

					@Override
					protected void onContentShown()
					{
						// Unlike bindRecyclerPage, load-more is switched off even when content
						// shows.
						pullRefreshLayout.setEnableLoadMore(false);
						callback.setFinished(false);
					}

					@Override
					protected void onEmptyShown()
					{
						//需要确保在空状态时候，加载更多不会触发
						pullRefreshLayout.setEnableLoadMore(false);
						callback.setFinished(true);
					}
				}.onResult(pagedList.hasNext, currentPage, pagedList.list);

			} else
			{
				// 第一页，显示没有数据
				if( currentPage == 1 )
				{
					adapter.clear();
					callback.setFinished(true);
					pullRefreshLayout.finishRefresh();
				}
				pullRefreshLayout.finishLoadMoreWithNoMoreData();
			}
		}

		public static <T> void bindBeanPage(final PullRefreshLayout pullRefreshLayout, final int currentPage, final PagedListBean<T> pagedList, final ItemAdapter<T> adapter, @NonNull final LoadCallback callback)
		{
			if( pagedList != null && pagedList.datas != null && !pagedList.datas.isEmpty() )
			{

				AdapterListHandler handler=new AdapterListHandler<T>(pullRefreshLayout, adapter)
				{
					@Override
					protected void onPageAdvance()
					{
						callback.loadPage(currentPage + 1);
					}

					@Override
					protected void onContentShown()
					{
						pullRefreshLayout.setEnableLoadMore(false);
						callback.setFinished(false);
					}

					@Override
					protected void onEmptyShown()
					{
						//需要确保在空状态时候，加载更多不会触发
						pullRefreshLayout.setEnableLoadMore(false);
						callback.setFinished(true);
					}
				};
				// With no page info, hasNext is passed as false, so the handler finishes load-more
				// with no more data.
				if(pagedList.page!=null)
				{
					handler.onResult(pagedList.page.hasNext, currentPage, pagedList.datas);
				}
				else
				{
					handler.onResult(false, currentPage, pagedList.datas);
				}

			} else
			{
				// 第一页，显示没有数据
				if( currentPage == 1 )
				{
					adapter.clear();
					callback.setFinished(true);
					pullRefreshLayout.finishRefresh();
				}
				pullRefreshLayout.finishLoadMoreWithNoMoreData();
			}
		}
		
    }
