/*
 * Sends the SMS code request as a POST through the inherited HttpClient; SmsServiceImpl wraps it
 * for outside callers.
 */
package com.renvonia.medical.service.sms;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.sms.model.SmsResult;
import com.syvilor.common.util.MapUtils;

/**
 * 描述: sms服务
 */
public class SmsService extends HttpClient {

    /***
     * 通过手机号获取验证码
     * @param smsType
     * @param cell
     * @param callback
     */
    public void sendSms(String smsType, String cell, ViewStateCallback<SmsResult> callback) {
        // The body carries smsType and cell as given, with no checks; the callback receives the
        // parsed SmsResult.
        post(ApiConfig.BASE_URL + "sms/sendSms",
                new MapUtils().put("smsType", smsType).put("cell", cell),
                callback);
    }

}
