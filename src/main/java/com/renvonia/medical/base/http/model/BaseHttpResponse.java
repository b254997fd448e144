/*
 * Maps a JSON response envelope onto HttpResponse: fastjson fills the public fields from the keys
 * stat, msg, data and errorCode, the getters return them as parsed, and isSuccess is true only
 * when the status string equals "ok".
 */
package com.renvonia.medical.base.http.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.syvilor.common.util.StringUtils;

/**
 * 统一处理网络请求返回数据
 *
 */
public class BaseHttpResponse<T> implements HttpResponse<T> {

    @JSONField(name = "stat")
    public String status;

    @JSONField(name = "msg")
    public String message;

    @JSONField(name = "data")
    public T data;

    @JSONField(name = "errorCode")
    public String errorCode;

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccess() {
        return StringUtils.equals(status, "ok");
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
