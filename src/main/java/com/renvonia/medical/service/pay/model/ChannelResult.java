/*
 * Server reply to a pay request, holding channel type and result info for PayManager.
 */
package com.renvonia.medical.service.pay.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelResult {
    @JSONField(name = "resultInfo")
    public String resultInfo;
    @JSONField(name = "channelType")
    public String channelType;
}
