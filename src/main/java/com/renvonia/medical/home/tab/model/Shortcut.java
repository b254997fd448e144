package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Shortcut {
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "icon")
    public Object icon;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "link")
    public String link;
    @JSONField(name = "count")
    public int count;

    /**
     * link and count are not set here, so link stays null and count 0 until assigned.
     */
    public Shortcut(String type, Object icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }
}
