/*
 * Fastjson model for a product introduction: an intro image, a purchase link and a purchase image.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ProductIntro {
    @JSONField(name = "prodIntroPic")
    public String prodIntroPic;

    @JSONField(name = "buyJumpUrl")
    public String buyJumpUrl;

    @JSONField(name = "buyIntroPic")
    public String buyIntroPic;
}
