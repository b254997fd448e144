/*
 * Fastjson model for the body of a call-record message. Its status field chooses whether the
 * reason text or the call duration is shown.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 融云通话记录消息内容
 */
public class RyCallMessageBean {
    /**
     * 接通时间
     */
    @JSONField(name = "connectTime")
    public long connectTime;
    /**
     * 挂断时间
     */
    @JSONField(name = "endTime")
    public long endTime;
    /**
     * 是否语音通话
     */
    @JSONField(name = "audioOnly")
    public boolean audioOnly;
    /**
     * This is the text shown on its own when status is 1.
     */
    @JSONField(name = "reason")
    public String reason;
    /**
     * 1: 未接通(只显示原因), 其他: 通话结束(显示时长)
     */
    @JSONField(name = "status")
    public int status;
}
