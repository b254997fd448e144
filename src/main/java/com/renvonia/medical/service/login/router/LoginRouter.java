/*
 * Declares the route to the phone-input login screen: scheme "sykq", the given host and path
 * "login/login" map openLogin to LoginInputPhoneActivity, opened with request code 10000.
 */
package com.renvonia.medical.service.login.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RequestCode;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.service.login.LoginInputPhoneActivity;

@RouterHost("app.vendor.example")
@RouterScheme("sykq")
public interface LoginRouter {

    @Path("login/login")
    @RequestCode(10000)
    @Activity(LoginInputPhoneActivity.class)
    void openLogin();
}
