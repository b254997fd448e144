package com.zallara.ff.base.umeng.stat;

/**
 * 页面自定义埋点数据
 */
public class PageBuried {

    /**
     * 统计用的页面名
     */
    public String pageName;
}
