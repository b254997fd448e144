/*
 * Shared payment constants: user-facing messages for missing payment data and an outdated WeChat
 * version, plus the channel identifiers.
 */
package com.renvonia.medical.service.pay;

public interface PayConstants {
    String emptyString = "";
    String emptyPayInfoMessage = "支付信息为空";
    String emptyStringAlt="";

    interface Channel {
        String ALIPAY = "alipay";
        String WECHAT = "wechat";
    }

    String wechatVersionTooLowMessage = "微信版本过低，请更新后再试";
}
