/*
 * Parsed from the "data" extra by ChatActivity; prodCode and scene build the ConsultSource, and
 * the remaining ids and flag are copied onto it one field at a time.
 */
package com.renvonia.medical.consult.chat.data;

/**
 * 在线客服入口参数：页面传来的产品编码、场景，以及分流接口补上的七鱼路由字段
 */
public class OnLineServiceBean {
    public String prodCode;
    public String scene;
    public String sessionTitle;
    public long shuntTemplateId;
    public long commonQuestionTemplateId;
    public long robotWelcomeTemplateId;
    public long staffId;
    public long groupId;
    public long robotId;
    public boolean openRobotInShuntMode;
}
