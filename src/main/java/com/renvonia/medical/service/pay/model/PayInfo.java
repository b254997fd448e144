/*
 * Holds one payInfo string read from JSON via fastjson.
 */
package com.renvonia.medical.service.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PayInfo {
    @JSONField(name = "payInfo")
    public String payInfo;
}
