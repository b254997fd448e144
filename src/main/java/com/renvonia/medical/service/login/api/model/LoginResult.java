/*
 * Holds a login response; fastjson fills token, userId and cell from the JSON fields of the same
 * names.
 */
package com.renvonia.medical.service.login.api.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResult {

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "userId")
    public String userId;

    @JSONField(name = "cell")
    public String cell;
}
