/*
 * Holds the configuration that fastjson fills by the key named in each JSONField annotation; every
 * field is public and stays null when the response omits its key.
 */
package com.renvonia.medical.service.app.config.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述: 配置信息内容，目前支持的内容，具体可以参考页面使用的地方
 * 用户协议 + 隐私协议 + 资质证明
 */
public class ConfigInfo {

    /**
     * 登录界面协议
     */
    @JSONField(name = "loginAgreement")
    public String loginAgreement;
    /**
     * 用户协议
     */
    @JSONField(name = "userAgreement")
    public String userAgreement;
    /**
     * 隐私协议
     */
    @JSONField(name = "privacyPolicy")
    public String privacyPolicy;
    /**
     * 资质证明
     */
    @JSONField(name = "certificate")
    public String certificate;

    /**
     * Nested object for the support WeChat account; null when the key is absent.
     */
    @JSONField(name = "csWeiXin")
    public WeiXinAccount csWeiXin;

    /**
     * Kept as one string; ConfigService returns it without splitting.
     */
    @JSONField(name = "csTelephone")
    public String csTelephone;

    /**
     * 联系工作时间
     */
    @JSONField(name = "workTime")
    public String workTime;

    public static class WeiXinAccount {

        /**
         * The key nick fills nickName and id fills accountId, so renaming these Java fields does
         * not change parsing.
         */
        @JSONField(name = "nick")
        public String nickName;

        @JSONField(name = "id")
        public String accountId;
    }
}
