/*
 * Holds an inquiry number from JSON key inquiryNo, initialised so a missing key leaves it
 * non-null.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class InquiryBean {
    @JSONField(name = "inquiryNo")
    public String inquiryNo = "";
}
