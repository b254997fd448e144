/*
 * Sends a payment request for an order and channel number to the backend's pay endpoint. The reply
 * is parsed as a ChannelResult and delivered through the caller's view-state callback.
 */
package com.renvonia.medical.service.pay;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.service.pay.model.ChannelResult;
import com.syvilor.common.util.MapUtils;

public class PayApi extends HttpClient {
    public void requestPay(String orderId, String channelNo, ViewStateCallback<ChannelResult> callback) {
        String url = ApiConfig.BASE_URL + "pay";
        MapUtils params = new MapUtils().put("orderId", orderId)
                .put("channelNo", channelNo);
        post(url, params, callback);
    }
}
