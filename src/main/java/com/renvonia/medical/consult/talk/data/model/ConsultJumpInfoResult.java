/*
 * fastjson maps the response's jumpUrl key to this class's single field.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 问诊跳转信息
 */
public class ConsultJumpInfoResult {
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
