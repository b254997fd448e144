/*
 * Declares login entry points that report through a callback, with or without an activity to start
 * from.
 */
package com.renvonia.medical.service.login;

import android.app.Activity;

/**
 * 提供登录能力
 */
public interface LoginService {

    void login(Activity activity, LoginCallback callback);

    void login(LoginCallback callback);
}
