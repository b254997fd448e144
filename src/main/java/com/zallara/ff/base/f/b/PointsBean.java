/*
 * Carries a points display: title, point and amount as strings, two flags that default to false,
 * and an open map of extra values under others.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

public class PointsBean {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "point")
    public String point;

    @JSONField(name = "amount")
    public String amount;

    @JSONField(name = "old")
    public boolean old = false;

    @JSONField(name = "hideIcon")
    public boolean hideIcon = false;

    @JSONField(name = "others")
    public Map<String, Object> others = new HashMap<>();
}
