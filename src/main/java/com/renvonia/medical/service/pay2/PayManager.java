/*
 * Routes a server payment order to a channel. A blank channel type or blank payload fails at once.
 * Otherwise channelType picks Alipay or WeChat, resultInfo is parsed into that channel's param
 * model, and the caller's callback passes to the channel payer, which reports the outcome. Parse
 * failures and unknown channels reach callback.onError with a short message.
 */
package com.renvonia.medical.service.pay2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.renvonia.medical.service.pay.channel.alipay.AlipayPayer;
import com.renvonia.medical.service.pay.channel.wechat.WeChatPayer;
import com.renvonia.medical.service.pay.model.ChannelResult;
import com.renvonia.medical.service.pay.model.PayInfo;
import com.renvonia.medical.service.pay.model.WechatPayParams;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.json.JsonUtil;

/**
 * 描述: 支付管理器
 */
public class PayManager {

    public static void pay(@NonNull Activity activity, @NonNull ChannelResult channelResult, @NonNull PayCallback callback) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (StringUtils.isBlank(channelResult.channelType)) {
            LogUtil.log("PAY -- 支付渠道不存在");
            callback.onError("无支付渠道");
            return;
        }
        if (StringUtils.isBlank(channelResult.resultInfo)) {
            LogUtil.log("PAY -- 支付信息为空");
            callback.onError("支付信息为空");
            return;
        }
        switch (channelResult.channelType) {
            case "alipay":
                // A null from fromJsonSafe is handled here, while the wechat branch wraps fromJson
                // in a try; both failures send the same onError message.
                PayInfo payInfo = JsonUtil.fromJsonSafe(channelResult.resultInfo, PayInfo.class);
                if (payInfo != null) {
                    // Only the inner payInfo string goes to the SDK, and each order gets a new
                    // payer.
                    new AlipayPayer(activity, payInfo.payInfo, callback).startPay();
                } else {
                    LogUtil.log("PAY -- 【支付宝】解析支付信息异常");
                    callback.onError("支付信息为空");
                }
                break;
            case "wechat":
                // The try also covers WeChatPayer.pay, so an exception thrown there is reported
                // with the same message as a parse failure.
                try {
                    WechatPayParams params = JsonUtil.fromJson(channelResult.resultInfo, WechatPayParams.class);
                    WeChatPayer.getInstance().pay(params, callback);
                } catch (Exception e) {
                    LogUtil.log("PAY -- 【微信】解析支付信息异常");
                    callback.onError("支付信息为空");
                }
                break;
            // The match is exact, so any other value, such as "Alipay" with a capital letter,
            // lands here.
            default:
                LogUtil.log("PAY -- 支付渠道不存在");
                callback.onError("无支付渠道");
                break;
        }
    }

}
