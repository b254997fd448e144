/*
 * Starts WeChat payments and relays their outcome. pay stores the caller's PayCallback in the
 * shared singleton, checks install state and pay support through WeChatApi, then sends a PayReq
 * built from the server's params. The PayCallback methods here only forward to the stored
 * callback, so whatever receives WeChat's payment response must call them on getInstance() to
 * finish the flow.
 */
package com.renvonia.medical.service.pay.channel.wechat;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.renvonia.medical.service.pay2.PayCallback;
import com.renvonia.medical.service.pay.model.WechatPayParams;
import com.zallara.ff.base.page.state.ToastHelper;

/**
 * 描述: 微信支付
 */
public class WeChatPayer implements PayCallback {

    private static WeChatPayer instance;

    public static WeChatPayer getInstance() {
        if (instance == null) {
            synchronized (WeChatPayer.class) {
                if (instance == null) {
                    instance = new WeChatPayer();
                }
            }
        }
        return instance;
    }

    /**
     * Holds only the latest pay call's callback; once a new payment starts, an earlier caller gets
     * no further results. Each forwarder skips a null callback.
     */
    private PayCallback callback;

    private WeChatPayer() {
    }

    @Override
    public void onError(String msg) {
        if (callback != null) {
            callback.onError(msg);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onSuccess(String msg) {
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    public void pay(WechatPayParams payRequestInfo, PayCallback callback) {
        // Stored before the checks so the early onCancel and onError calls below reach this
        // caller.
        this.callback = callback;
        if (!WeChatApi.getInstance().isInstalled()) {
            // Missing or outdated WeChat is reported as a cancel, not an error; the toast is the
            // only message the user sees.
            onCancel();
            ToastHelper.show("您未安装微信");
            return;
        }
        if (!WeChatApi.getInstance().isSupportPay()) {
            onCancel();
            ToastHelper.show("微信版本过低，请更新后再试");
            return;
        }
        if (payRequestInfo != null) {
            PayReq request = new PayReq();
            request.appId = WeChatApi.getInstance().getAppId();
            // Field names differ between the server params and PayReq: mchId fills partnerId and
            // packageInfo fills packageValue.
            request.partnerId = payRequestInfo.mchId;
            request.prepayId = payRequestInfo.prepayId;
            request.packageValue = payRequestInfo.packageInfo;
            request.nonceStr = payRequestInfo.nonceStr;
            request.timeStamp = payRequestInfo.timestamp;
            request.sign = payRequestInfo.sign;
            // No callback fires here when the request is sent successfully. The result must arrive
            // later through this object's PayCallback methods.
            if (!WeChatApi.getInstance().getApi().sendReq(request)) {
                onError("调起微信支付失败");
            }
        } else {
            // Reached when PayManager's parse yields null params.
            onError("支付信息为空");
        }
    }

    @Override
    public void onPending(String msg) {
        if (callback != null) {
            callback.onPending(msg);
        }
    }
}
