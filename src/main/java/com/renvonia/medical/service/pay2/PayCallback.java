package com.renvonia.medical.service.pay2;

/**
 * 描述: 支付回调
 */
public interface PayCallback {

    /**
     * 支付错误
     *
     * @param msg 错误信息
     */
    void onError(String msg);

    /**
     * 支付取消
     */
    void onCancel();

    /**
     * 支付成功
     *
     * @param msg 成功信息
     */
    void onSuccess(String msg);

    /**
     * 等待支付结果
     *
     * @param msg 等待信息
     */
    void onPending(String msg);

}
