/*
 * A MenuItemBean that also holds nested MenuItemBean entries under items, null when absent.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MenuGroupBean extends MenuItemBean {
    @JSONField(name = "items")
    public List<MenuItemBean> items;
}
