package com.renvonia.medical.service.sms;

/**
 * 描述: sms发送状态接口类
 */
public interface SmsCallback {
    /**
     * 成功
     *
     * @param sid 短信通道回话的唯一标识
     */
    void onSuccess(String sid);

    /**
     * 失败
     */
    void onFail();
}
