/*
 * HTTP client for the marketing popup lookup: one GET with the page key as its only query
 * parameter, with the result parsed into PopupInfo and passed to the callback.
 */
package com.renvonia.medical.marketing.popup.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.marketing.popup.model.PopupInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 营销弹窗接口
 */
public class PopupApi extends HttpClient {

    /**
     * 页面当前要弹的弹窗，没有时data为null
     */
    public void queryPopup(String pageKey, SilentCallback<PopupInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageKey", pageKey);
        get(ApiConfig.BASE_URL + "marketing/popup/query", params, callback);
    }
}
