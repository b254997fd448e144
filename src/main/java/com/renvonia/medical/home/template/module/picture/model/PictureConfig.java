/*
 * Layout config for picture grids; it adds the number of columns read from the module JSON.
 */
package com.renvonia.medical.home.template.module.picture.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renvonia.medical.home.template.data.model.LayoutConfig;

public class PictureConfig extends LayoutConfig {
    @JSONField(name = "columnCount")
    public int columnCount;
}
