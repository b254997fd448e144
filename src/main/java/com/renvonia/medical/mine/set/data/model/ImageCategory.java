/*
 * JSON model for one image category: the id sent when reloading and the name shown in the list.
 */
package com.renvonia.medical.mine.set.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 影像分类: 下拉列表的一项
 */
public class ImageCategory {
    @JSONField(name = "categoryId")
    public int categoryId;
    @JSONField(name = "categoryName")
    public String categoryName;
}
