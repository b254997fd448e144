/*
 * Describes one menu entry as four fastjson-bound strings, icon, lightIcon, title and onclick,
 * which MenuGroupBean inherits.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class MenuItemBean {
    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "lightIcon")
    public String lightIcon;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "onclick")
    public String onclick;
}
