/*
 * Carries one appId string bound by fastjson to the JSON key appId.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * AppId bridge 请求参数
 *
 */
public class AppIdBean {
    @JSONField(name = "appId")
    public String appId;
}
