/*
 * Carries the direct share arguments that fastjson reads from the page's JSON; channel picks the
 * target and the other fields fill ShareParams.
 */
package com.zallara.ff.base.share.bridge.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UmengShareParams {
    @JSONField(name = "channel")
    public String channel;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "link")
    public String link;
}
