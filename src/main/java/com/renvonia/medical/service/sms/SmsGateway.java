package com.renvonia.medical.service.sms;

import com.renvonia.common.base.viewstate.ViewStateController;

/**
 * 描述: 供外部使用的sms入口接口
 */
public interface SmsGateway {
    /**
     * 发送验证码
     */
    void sendCode(ViewStateController controller, String smsType, String cell, SmsCallback callback);
}
