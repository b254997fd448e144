/*
 * One display label: its text and its color string, bound from the JSON keys "text" and "color".
 */
package com.renvonia.medical.home.template.item;

import com.alibaba.fastjson.annotation.JSONField;

public class TagInfo {
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "color")
    public String color;
}
