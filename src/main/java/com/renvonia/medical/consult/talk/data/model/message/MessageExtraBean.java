/*
 * Holds a recipient user id and role, which fastjson maps from the JSON keys toUserId and
 * toUserRole.
 */
package com.renvonia.medical.consult.talk.data.model.message;

import com.alibaba.fastjson.annotation.JSONField;

/**
 *  消息extra内容
 */

public class MessageExtraBean {
    @JSONField(name = "toUserId")
    public String toUserId;
    @JSONField(name = "toUserRole")
    public String toUserRole;
}
