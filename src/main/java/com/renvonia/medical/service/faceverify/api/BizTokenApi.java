/*
 * Fetches a face-verification biz token with a GET on the faceid/bizToken path under the
 * configured base URL and delivers the parsed result to the callback.
 */
package com.renvonia.medical.service.faceverify.api;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;

public class BizTokenApi extends HttpClient {

    public void fetchBizToken(ViewStateCallback<BizTokenResult> callback) {
        String key = ApiConfig.BASE_URL + "faceid/bizToken";
        get(key, callback);
    }
}
