/*
 * Wraps the two evaluation endpoints on HttpClient: a GET for the evaluation form data by inquiry
 * number, and a POST that submits the star rating, text and tags. Both report to the caller's
 * ViewStateCallback.
 */
package com.renvonia.medical.consult.talk.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationDetailBean;
import com.syvilor.common.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问诊评价接口
 */
public class TalkEvaluationRepository extends HttpClient {

    /**
     * 获取评价信息(医生信息、各星级描述及标签)
     */
    public void getEvaluationInfo(String inquiryNo, ViewStateCallback<TalkEvaluationDetailBean> callback) {
        // The inquiry number is the only query parameter.
        Map<String, String> params = new HashMap<>();
        params.put("inquiryNo", inquiryNo);
        get(ApiConfig.BASE_URL + "inquiry/evaluation/info", params, callback);
    }

    /**
     * 提交评价
     */
    public void submitForm(String inquiryNo, String reviewInfo, int reviewStar, List<String> reviewTags,
                           ViewStateCallback callback) {
        // reviewTags goes in as a list value, not as a joined string.
        MapUtils params = new MapUtils()
                .put("inquiryNo", inquiryNo)
                .put("reviewInfo", reviewInfo)
                .put("reviewStar", reviewStar)
                .put("reviewTags", reviewTags);
        // Unlike the GET above, these values travel in the POST body.
        post(ApiConfig.BASE_URL + "inquiry/evaluation/submit", params, callback);
    }
}
