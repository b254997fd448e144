/*
 * Requests the nearby-clinic list with a GET to the "clinic/query" path under the shared base URL.
 * The response goes to the caller's view-state callback.
 */
package com.renvonia.medical.mine.store.api;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.mine.store.data.model.StoreListResult;

public class StoreListApi extends HttpClient {
    public void fetchNearbyClinics(ViewStateCallback<StoreListResult> httpCallback) {
        String requestUrl = ApiConfig.BASE_URL + "clinic/query";
        get(requestUrl, httpCallback);
    }
}
