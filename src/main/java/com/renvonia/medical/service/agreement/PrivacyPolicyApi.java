/*
 * Requests the privacy policy settings through the shared ApiClient, sending the default URL
 * parameters, and hands the parsed PrivacyPolicyInfo or the failure to the caller's callback.
 */
package com.renvonia.medical.service.agreement;

import com.renvonia.medical.service.agreement.model.PrivacyPolicyInfo;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;

import java.util.Map;

public class PrivacyPolicyApi {

    public void fetchPolicy(ResultCallback<PrivacyPolicyInfo> callback) {
        Map<String, String> params = UrlBuilder.defaultParams();
        ApiClient.getInstance().fetchWithParams(76, 188, params, callback);
    }
}
