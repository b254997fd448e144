/*
 * Holds a paged response mapped by fastjson field names. hasNext is the only flag behind isLast
 * and setIsLast. The factories build instances without setting a page number.
 */
package com.zallara.ff.base.page.control;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 控制分页的参数，网络请求
 *
 */
public class PagedList<T> implements PageResult<T>, Serializable
{

    @JSONField(name = "page")
    public long page;

    @JSONField(name = "hasNext")
    public boolean hasNext;

    @JSONField(name = "nextPage")
	public long nextPage;

	@JSONField(name = "list")
	public List<T> list;

	@Override
	public List<T> getList()
	{
		return list;
	}

	@Override
	public boolean isLast()
	{
		// This is the negation of hasNext, so a fresh instance, where hasNext is false, reads as
		// the last page.
		return !hasNext;
	}

	public void setIsLast(boolean isLast)
	{
		if( isLast )
		{
			this.hasNext = false;
		} else
		{
            this.hasNext = true;
        }
    }


    /**
     * 初始化
     */
    public static <T> PagedList<T> makePagedList(boolean hasNext) {
        // Leaves list null, so callers that check for items treat this page as empty.
        PagedList<T> list = new PagedList<>();
        list.hasNext = hasNext;
        return list;
    }


    /**
     * 初始化
     */
    public static <T> PagedList<T> makePagedList(List<T> list, boolean hasNext) {
        PagedList<T> pagedList = new PagedList<T>();
        pagedList.list = list;
        pagedList.hasNext = hasNext;
        return pagedList;
    }
}
