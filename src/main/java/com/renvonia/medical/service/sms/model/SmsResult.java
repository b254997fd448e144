package com.renvonia.medical.service.sms.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述: 向手机号发信给出的sid响应
 */
public class SmsResult {

    /**
     * token
     * <p>
     * 短信通道会回话的唯一标识
     */
    @JSONField(name = "smsToken")
    public String smsToken;
}
