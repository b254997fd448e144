/*
 * Handles a web page's call to pay an order. It checks the order id and channel number, posts them
 * through PayApi, and hands any returned channel data to PayManager to start the payment. Every
 * later outcome reaches the page through the same Callback2 via notifyResult: HTTP failure,
 * business failure, empty data or the payment result. The page therefore gets its answer
 * asynchronously, not from doExecute's return value.
 */
package com.renvonia.medical.service.pay.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.pay2.PayCallback;
import com.renvonia.medical.service.pay2.PayManager;
import com.renvonia.medical.service.pay.bridge.model.PayRequest;
import com.renvonia.medical.service.pay.PayApi;
import com.renvonia.medical.service.pay.PayConstants;
import com.renvonia.medical.service.pay.model.ChannelResult;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.page.BizActivity;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;

public class PayAction extends BaseJsAction<PayRequest> {

    /**
     * One API instance is kept per action and reused for each call.
     */
    private PayApi payApi = new PayApi();

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer, Callback2 callback, PayRequest request) {
        // A missing request, or an empty order id or channel number, ends the call at once with an
        // argument error, and nothing is sent.
        if (request == null || StringUtils.isEmpty(request.orderId) || StringUtils.isEmpty(request.channelNo)) {
            return fail_arg_error(callback);
        }
        Activity activity = webContainer.getActivity();
        // Only a BizActivity host supplies both the view state for loading and the activity
        // PayManager needs; any other host fails immediately.
        if (activity instanceof BizActivity) {
            BizActivity bizActivity = (BizActivity) activity;
            payApi.requestPay(request.orderId, request.channelNo,
                    new PayHttpCallback(bizActivity.getViewState(), callback, bizActivity));

            // 支付结果由 notifyResult 回调给页面
            return callback;
        } else {
            return fail_other(callback);
        }
    }

    /**
     * Puts the message under the payResp key and forwards it with the status to the page callback;
     * every asynchronous result below ends here.
     */
    final void notifyResult(Callback2 callback, int status, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("payResp", msg);
        callbackBizResult(callback, status, map);
    }

    /**
     * Bridges the HTTP reply to the payment step: a non-null ChannelResult starts the payment,
     * while network, business and empty-data failures reach the page as STATE_FAIL.
     */
    class PayHttpCallback extends ViewStateCallback<ChannelResult> {
        final protected Callback2 callback;
        final protected BizActivity activity;

        PayHttpCallback(ViewStateController controller, Callback2 callback, BizActivity activity) {
            super(controller);
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        protected void onHttpBizSuccess(@Nullable ChannelResult result) {
            if (result == null) {
                notifyResult(callback, STATE_FAIL, PayConstants.emptyPayInfoMessage);
            } else {
                PayManager.pay(activity, result, new PayResultCallback(PayHttpCallback.this));

            }
        }

        @Override
        protected ViewState defineLoading() {
            return ViewState.refreshing();
        }

        @Override
        public void onFail(@NonNull BaseRequest request, @NonNull HttpException e) {
            // The superclass handling runs first, then the page receives the failure with the
            // exception message.
            super.onFail(request, e);
            notifyResult(callback, STATE_FAIL, e.getMessage());
        }

        @Override
        protected boolean onHttpBizFail(BaseHttpResponse<ChannelResult> response) {
            notifyResult(callback, STATE_FAIL, response.getMessage());
            return false;
        }

        @Override
        protected boolean showRetryView() {
            return false;
        }

        /**
         * Maps each PayManager outcome to a page status: pending sends status 2, error STATE_FAIL,
         * cancel STATE_CANCEL with PayConstants.emptyString, and success STATE_SUCCESS, each with
         * the message it receives.
         */
        class PayResultCallback implements PayCallback {
            final protected PayHttpCallback httpCallback;

            PayResultCallback(PayHttpCallback httpCallback) {
                this.httpCallback = httpCallback;
            }

            @Override
            public void onPending(String msg) {
                PayAction.this.notifyResult(httpCallback.callback, 2, msg);
            }

            @Override
            public void onError(String msg) {
                PayAction.this.notifyResult(httpCallback.callback, STATE_FAIL, msg);
            }

            @Override
            public void onCancel() {
                PayAction.this.notifyResult(httpCallback.callback, STATE_CANCEL, PayConstants.emptyString);
            }

            @Override
            public void onSuccess(String msg) {
                PayAction.this.notifyResult(httpCallback.callback, STATE_SUCCESS, msg);
            }
        }
    }
}
