/*
 * A read-only view of one fetched page: its items and whether it ends.
 */
package com.zallara.ff.base.page.control;

import java.util.List;

/**
 * 网路请求返回的分页结果
 */
public interface PageResult<T>
{
    List<? extends T> getList();

    boolean isLast();
}
