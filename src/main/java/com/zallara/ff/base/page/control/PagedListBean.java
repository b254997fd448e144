/*
 * A paged response whose items arrive under datas and whose paging flags sit in a nested PageInfo
 * object.
 */
package com.zallara.ff.base.page.control;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 控制分页的参数，网络请求
 */
public class PagedListBean<T> implements PageResult<T>, Serializable
{

    @JSONField(name = "datas")
    public List<T> datas;

    @JSONField(name = "page")
    public PageInfo page;

    @Override
    public List<T> getList()
    {
        return datas;
    }

    @Override
    public boolean isLast()
    {
        // A missing page object gives false, so a response without page info is not treated as the
        // last page.
        return page != null && !page.hasNext;
    }

    /**
     * 页码信息
     */
    public static class PageInfo
    {
        @JSONField(name = "page")
        public long page;

        @JSONField(name = "hasNext")
        public boolean hasNext;

        @JSONField(name = "nextPage")
        public long nextPage;
    }

}
