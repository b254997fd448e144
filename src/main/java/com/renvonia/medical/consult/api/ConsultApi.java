/*
 * Sends the consult module's HTTP requests, each reporting through the given ViewStateCallback;
 * the disease list and inquiry start go to ApiConfig.BASE_URL, while IM login goes to IM_BASE_URL.
 */
package com.renvonia.medical.consult.api;

import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;
import com.renvonia.medical.consult.patients.data.model.InquiryLink;

import java.util.List;
import java.util.Map;

public class ConsultApi extends HttpClient {
    /**
     * IM 应用服务地址，读系统属性 renvonia.im.baseUrl，未设置时与业务接口同一服务
     */
    public static final String IM_BASE_URL = System.getProperty("renvonia.im.baseUrl", ApiConfig.BASE_URL);

    /**
     * 查询疾病列表
     */
    public void queryOptions(ViewStateCallback<List<DiseaseResult>> callback) {
        get(ApiConfig.BASE_URL + "inquiry/query/queryOptions", callback);
    }

    /**
     * Posts the given params to start an inquiry; the result arrives as an InquiryLink.
     */
    public void initInquiry(Map<String, Object> params, ViewStateCallback<InquiryLink> callback) {
        post(ApiConfig.BASE_URL + "inquiry/operate/init", params, callback);
    }

    /**
     * The callback is raw, so the reply type is left to the caller.
     */
    public void login(Map<String, Object> params, ViewStateCallback callback) {
        post(IM_BASE_URL + "im/login", params, callback);
    }
}
