/*
 * Holds one telephone number string read from JSON key tel.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 电话
 */
public class PhoneBean {
    @JSONField(name = "tel")
    public String tel;
}
