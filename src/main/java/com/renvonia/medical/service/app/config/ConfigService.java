/*
 * Fetches the interface configuration through ApiClient and keeps the latest non-null result in
 * one field that every getter reads, so the getters only change after syncConfig's callback has
 * run.
 */
package com.renvonia.medical.service.app.config;

import com.renvonia.medical.service.app.config.model.ConfigInfo;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;

/**
 * 描述: 获取用户界面的相关地址
 */
public class ConfigService {

    /**
     * 最近一次同步到的配置；未同步成功前各字段为空
     */
    private ConfigInfo configInfo = new ConfigInfo();

    /***
     * 获取用户界面的相关地址
     * @param callback
     */
    public void fetchConfig(ResultCallback<ConfigInfo> callback) {
        // The two numeric ids and default query params go to ApiClient unchanged, and the parsed
        // ConfigInfo goes straight to the caller's callback; nothing is stored here.
        ApiClient.getInstance().fetchWithParams(76, 185, UrlBuilder.defaultParams(), callback);
    }

    /**
     * 同步配置并保存，失败时保留上一次的配置
     */
    public void syncConfig() {
        fetchConfig(new ResultCallback<ConfigInfo>() {
            @Override
            public void onResult(ConfigInfo data) {
                // A null result keeps the previous object, so getConfigInfo never returns null.
                if (data != null) {
                    configInfo = data;
                }
            }
        });
    }

    /**
     * 当前配置：协议、隐私政策、资质证明地址等
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * 客服电话，多个以逗号分隔
     */
    public String getCustomerServicePhones() {
        // Null until a sync succeeds, because the initial ConfigInfo has no fields set.
        return configInfo.csTelephone;
    }

    /**
     * 客服工作时间
     */
    public String getCustomerServiceTime() {
        return configInfo.workTime;
    }

}
