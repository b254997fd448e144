/*
 * Holds share-platform keys, secrets and the Weibo callback URL, filled by fastjson through
 * JSONField names that match the Java field names exactly, so renaming a field keeps its JSON key.
 */
package com.zallara.ff.base.umeng.share.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ShareConfig {

    @JSONField(name = "wxKey")
    public String wxKey;
    @JSONField(name = "wxSecret")
    public String wxSecret;
    @JSONField(name = "qqKey")
    public String qqKey;
    @JSONField(name = "qqSecret")
    public String qqSecret;
    @JSONField(name = "sinaKey")
    public String sinaKey;
    @JSONField(name = "sinaSecret")
    public String sinaSecret;
    @JSONField(name = "sinaCallBackUrl")
    public String sinaCallBackUrl;

}
