/*
 * Fastjson model returned after an evaluation is submitted. It carries a summary flag, the star
 * count and a detail link.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 提交评价结果
 */
public class TalkEvaluationResultBean {
    @JSONField(name = "summary")
    public boolean summary;
    @JSONField(name = "star")
    public int star;
    /**
     * 评价详情链接
     */
    @JSONField(name = "detailJumpUrl")
    public String detailJumpUrl;
}
