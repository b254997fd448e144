package com.renvonia.medical.base.http.model;

/**
 * 请求返回数据
 *
 */
public interface HttpResponse<T> {

    /**
     * 获取异常消息
     */
    String getMessage();

    /**
     * 是否请求返回成功
     */
    boolean isSuccess();

    /**
     * 获取结果
     */
    T getData();

    /**
     * 获取异常错误码
     */
    String getErrorCode();

}
