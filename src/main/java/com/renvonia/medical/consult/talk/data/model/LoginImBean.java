/*
 * One shape serves both the IM login token response and the user info lookup; fastjson binds each
 * field by name.
 */
package com.renvonia.medical.consult.talk.data.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 融云登录信息 / 用户信息
 */
public class LoginImBean {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "userName")
    public String userName;
}
