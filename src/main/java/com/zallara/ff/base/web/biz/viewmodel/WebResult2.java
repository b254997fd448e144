/*
 * Result bean whose two fields fastjson maps to the JSON keys resultCode and resultMessage.
 */
package com.zallara.ff.base.web.biz.viewmodel;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * @Description: Web bean
 */
public class WebResult2 {
    /**
     * resultCode的转义值resultMessage
     */
    @JSONField(name = "resultCode")
    public int resultCode;
    @JSONField(name = "resultMessage")
    public String resultMessage;

    /**
     * The no-argument constructor lets fastjson create instances while parsing.
     */
    public WebResult2() {
    }

    public WebResult2(int resultCode) {
        this.resultCode = resultCode;
    }

    public WebResult2(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }
}
