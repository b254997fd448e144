/*
 * Group creation result; fastjson fills otherUserIds from the key of the same name.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 建群结果: 群内其他成员的融云userId
 */
public class GroupCreateResult {
    @JSONField(name = "otherUserIds")
    public List<String> otherUserIds;
}
