/*
 * Arguments the web page sends to the pay action, read from JSON by fastjson.
 */
package com.renvonia.medical.service.pay.bridge.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PayRequest {

    @JSONField(name = "orderId")
    public String orderId;

    @JSONField(name = "channelNo")
    public String channelNo;


}
