/*
 * Plain fastjson-bound record of one label's display name and colour string.
 */
package com.renvonia.medical.base.view.label;

import com.alibaba.fastjson.annotation.JSONField;

public class LabelTag {
    @JSONField(name = "tagName")
    public String tagName;

    @JSONField(name = "tagColor")
    public String tagColor;
}
