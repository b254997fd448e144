/*
 * Fastjson model holding an upload token and the key prefix returned with it.
 */
package com.renvonia.medical.consult.scan.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadToken {
    @JSONField(name = "token")
    public String token;

    @JSONField(name = "keyPrefix")
    public String keyPrefix;

}
