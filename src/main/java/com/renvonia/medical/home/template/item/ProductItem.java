/*
 * Holds one product entry bound by fastjson. Each public String field maps to the JSON key named
 * in its JSONField annotation, adding price, name, thumbnail and sale-tag text to the image fields
 * inherited from ImageItem.
 */
package com.renvonia.medical.home.template.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.renvonia.medical.home.template.data.model.ImageItem;

public class ProductItem extends ImageItem {
    @JSONField(name = "rawPrice")
    public String rawPrice;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "prodName")
    public String prodName;

    @JSONField(name = "thumbUrl")
    public String thumbUrl;

    @JSONField(name = "bigThumbUrl")
    public String bigThumbUrl;

    @JSONField(name = "saleTags")
    public String saleTags;
}
