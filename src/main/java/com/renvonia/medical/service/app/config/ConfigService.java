package com.renvonia.medical.service.app.config;

import com.renvonia.medical.service.app.config.model.ConfigInfo;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;

/**
 * 描述: 获取用户界面的相关地址
 */
public class ConfigService {

    /***
     * 获取用户界面的相关地址
     * @param callback
     */
    public void fetchConfig(ResultCallback<ConfigInfo> callback) {
        // Both numeric arguments go to ApiClient as they stand; the parsed ConfigInfo arrives
        // through callback.
        ApiClient.getInstance().fetchWithParams(76, 185, UrlBuilder.defaultParams(), callback);
    }

}
