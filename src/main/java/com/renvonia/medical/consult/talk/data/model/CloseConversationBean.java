/*
 * Parsed by fastjson from the close response; jumpUrl is its one field.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 结束问诊后的跳转
 */
public class CloseConversationBean {
    @JSONField(name = "jumpUrl")
    public String jumpUrl;
}
