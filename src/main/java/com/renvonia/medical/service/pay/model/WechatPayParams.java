/*
 * WeChat payment fields read from JSON; the annotations bind server keys such as prepayid,
 * packageStr and noncestr, so renaming a Java field keeps its JSON key.
 */
package com.renvonia.medical.service.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class WechatPayParams {
    @JSONField(name = "mchId")
    public String mchId;

    @JSONField(name = "prepayid")
    public String prepayId;

    @JSONField(name = "packageStr")
    public String packageInfo;

    @JSONField(name = "noncestr")
    public String nonceStr;

    @JSONField(name = "timestamp")
    public String timestamp;

    @JSONField(name = "sign")
    public String sign;
}
