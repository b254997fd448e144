/*
 * fastjson model for an evaluation message. If keys are missing, summary stays false and star
 * stays zero, since both are primitives.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 评价消息内容
 */
public class MessageEvaluationBean {
    /**
     * 是否已评价
     */
    @JSONField(name = "summary")
    public boolean summary;
    @JSONField(name = "star")
    public int star;
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
