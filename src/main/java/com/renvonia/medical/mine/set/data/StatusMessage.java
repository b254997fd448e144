/*
 * Pairs a status string with a message, each mapped from the JSON key of the same name.
 */
package com.renvonia.medical.mine.set.data;

import com.alibaba.fastjson.annotation.JSONField;

public class StatusMessage {
    @JSONField(name = "status")
    public String status;
    @JSONField(name = "message")
    public String message;
}
