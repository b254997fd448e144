/*
 * Carries click-tracking values (action, sourcePage, thirdChannel, productNo and orderNo) as plain
 * strings bound by fastjson to same-named JSON keys.
 */
package com.zallara.ff.base.f.b;

import com.alibaba.fastjson.annotation.JSONField;

public class ClickTrackBean {
    @JSONField(name = "action")
    public String action;

    @JSONField(name = "sourcePage")
    public String sourcePage;

    @JSONField(name = "thirdChannel")
    public String thirdChannel;

    @JSONField(name = "productNo")
    public String productNo;

    @JSONField(name = "orderNo")
    public String orderNo;
}
