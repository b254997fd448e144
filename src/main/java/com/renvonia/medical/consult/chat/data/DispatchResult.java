/*
 * Response body of the dispatch request: a session title plus the template, staff, group and robot
 * ids and the robot-first flag that route one chat session.
 */
package com.renvonia.medical.consult.chat.data;

/**
 * 客服分流结果：会话标题和七鱼的模板、客服、客服组、机器人 id
 */
public class DispatchResult {
    public String sessionTitle;
    public long shuntTemplateId;
    public long commonQuestionTemplateId;
    public long robotWelcomeTemplateId;
    public long staffId;
    public long groupId;
    public long robotId;
    public boolean openRobotInShuntMode;
}
