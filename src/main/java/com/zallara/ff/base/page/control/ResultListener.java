package com.zallara.ff.base.page.control;

import java.util.List;

/**
 * 处理一页更新的列表，方便在不同界面共用
 */
public interface ResultListener<T>
{
    /**
     * 一页的结果。一页会或多或少和分页服务预知的值有不同。所以根据单页的情况做调整
     *
     * @param hasNext 是否还有下一页
     */
    void onResult(boolean hasNext, int clickPage, List<T> list);
}
