/*
 * Reads a module's layout type, design width and height from JSON; templates scale the height by
 * the width.
 */
package com.renvonia.medical.home.template.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LayoutConfig {
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "height")
    public int height;
}
