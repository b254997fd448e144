/*
 * Holds the token string that fastjson maps from the JSON key bizToken.
 */
package com.renvonia.medical.service.faceverify.api;

import com.alibaba.fastjson.annotation.JSONField;

public class BizTokenResult {

    @JSONField(name = "bizToken")
    public String bizToken;

}
