/*
 * Sends the dispatch query as a POST to the online/service/dispatch path under ApiConfig.BASE_URL,
 * with the given parameter map, delivering a DispatchResult to the SilentCallback.
 */
package com.renvonia.medical.consult.chat.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;

import java.util.Map;

public class OnlineServiceApi extends HttpClient {

    /**
     * 按产品编码和场景查询客服分流
     */
    public void dispatch(Map<String, Object> params, SilentCallback<DispatchResult> callback) {
        post(ApiConfig.BASE_URL + "online/service/dispatch", params, callback);
    }
}
