package com.renvonia.medical.consult.patients.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 问诊链接
 */
public class InquiryLink  {

    /**
     * 问诊编号
     */
    @JSONField(name = "inquiryNo")
    public String inquiryNo;
    /**
     * App跳转链接
     */
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
