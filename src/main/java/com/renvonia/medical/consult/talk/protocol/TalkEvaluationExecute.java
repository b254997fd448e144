/*
 * Bridge call that opens the evaluation dialog for an inquiry number. It reports success right
 * after showing the dialog, not when a rating is submitted.
 */
package com.renvonia.medical.consult.talk.protocol;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.renvonia.medical.consult.talk.dialog.TalkEvaluationDialog;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;

import app.web.callback.Callback2;

/**
 * tools.showEvaluationDialog {inquiryNo, ratingCount}：弹出问诊评价
 */
public class TalkEvaluationExecute extends BaseJsAction<JSONObject> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, JSONObject params) {
        String inquiryNo = params == null ? null : params.getString("inquiryNo");
        if (StringUtils.isEmpty(inquiryNo)) {
            return fail_arg_error(callback);
        }
        // params cannot be null here, because an empty inquiryNo has already returned. A missing
        // ratingCount reads as 0.
        TalkEvaluationDialog.show(container.getActivity(), inquiryNo, params.getFloatValue("ratingCount"));
        return callbackBizSuccess(callback);
    }
}
