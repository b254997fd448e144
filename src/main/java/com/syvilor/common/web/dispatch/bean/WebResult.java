/*
 * Result sent back to a page; the factories fill only one of the two fields.
 */
package com.syvilor.common.web.dispatch.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 返回给JS的结果：code 0 成功；1 参数错误，2 无此动作，9999 其他错误
 */
public class WebResult {

    @JSONField(name = "code")
    public int code;
    @JSONField(name = "data")
    public Object data;

    /**
     * code keeps its default 0, which means success.
     */
    public static WebResult success(Object data) {
        WebResult result = new WebResult();
        result.data = data;
        return result;
    }

    /**
     * data stays null; for example, failure(2) reports that the action was not found.
     */
    public static WebResult failure(int code) {
        WebResult result = new WebResult();
        result.code = code;
        return result;
    }
}
