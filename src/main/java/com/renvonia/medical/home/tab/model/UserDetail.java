package com.renvonia.medical.home.tab.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户相关信息[手机号、userId以及用户名]
 *
 */
public class UserDetail {
    /**
     * Every field is null when the response omits it.
     */
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "userName")
    public String userName;
    @JSONField(name = "cell")
    public String cell;
}
