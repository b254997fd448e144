package com.renvonia.medical.mine.set.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 家庭成员: 列表一行显示的姓名、关系、性别和年龄（服务端给出显示文字）
 */
public class FamilyMember {
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "genderStr")
    public String genderStr;
    @JSONField(name = "ageStr")
    public String ageStr;
    @JSONField(name = "relationTypeStr")
    public String relationTypeStr;
}
