/*
 * Delivers the verify response text on success, or a code and raw bytes on failure.
 */
package com.renvonia.medical.service.faceverify;

/**
 * http请求回调
 */
public interface HttpCallback {

    void onSuccess(String data);

    void onFailure(int code, byte[] bytes);
}
