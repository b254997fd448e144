/*
 * Receives the outcome of a login attempt: success, cancellation or failure.
 */
package com.renvonia.medical.service.login;

/**
 * 登录回调
 */
public interface LoginCallback {
    void onSuccess();

    void onCancel();

    void onFail();
}
