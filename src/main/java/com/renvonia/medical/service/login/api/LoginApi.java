/*
 * Sends an SMS-code login request: loginBySms posts the phone number, SMS token and entered code,
 * with fixed source and user-type fields, to the login endpoint under ApiConfig.BASE_URL; the
 * callback receives the parsed LoginResult.
 */
package com.renvonia.medical.service.login.api;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.login.api.model.LoginResult;
import com.syvilor.common.util.MapUtils;

public class LoginApi extends HttpClient {

    public void loginBySms(String cell, String smsToken, String verifyCode, ViewStateCallback<LoginResult> result) {

        String url = ApiConfig.BASE_URL + "user/operate/login";

        MapUtils map = new MapUtils()
                .put("cell", cell)
                .put("smsToken", smsToken)
                .put("smsCode", verifyCode)
                .put("sourceType", "PROMOTION_TYPE_NO")
                .put("sourceCode", "SYKQ_APP")
                .put("userType", "GENERAL_USER");
        post(url, map, result);
    }
}
