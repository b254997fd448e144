/*
 * Receives WeChat payment results. On creation, and on each new intent, it passes the intent to
 * the WeChatApi singleton with itself as the event handler, so the SDK calls back into onResp.
 * onResp logs each pay response and forwards it to the WeChatPayer singleton as a success, an
 * error or a cancel, then closes the activity. Requests arriving in onReq are ignored.
 */
package com.renvonia.medical.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.renvonia.medical.service.pay.channel.wechat.WeChatApi;
import com.renvonia.medical.service.pay.channel.wechat.WeChatPayer;
import com.syvilor.common.util.LogUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApi.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls return this intent rather than
        // the one that first started the activity.
        setIntent(intent);
        WeChatApi.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type never reach the payer, but the activity still finishes
        // below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            int errCode = baseResp.errCode;
            String errMsg = baseResp.errStr;
            // WeChat codes: 0 success, -1 error, -2 user cancel. Any other code is reported as a
            // failure. onError receives the raw errStr, not the prefixed msg.
            switch (errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = errMsg;
                    //这里写支付成功的逻辑
                    LogUtil.log("PAY -- 【微信】支付成功");
                    // On success, the payer receives errStr unchanged as its message.
                    WeChatPayer.getInstance().onSuccess(msg);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    msg = "errorMsg:" + errMsg;
                    LogUtil.log("PAY -- 【微信】" + msg);
                    WeChatPayer.getInstance().onError(errMsg);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //这里写取消支付的先关功能
                    LogUtil.log("PAY -- 【微信】支付取消");
                    WeChatPayer.getInstance().onCancel();
                    break;
                default:
                    msg = "errorMsg:" + errMsg;
                    LogUtil.log("PAY -- 【微信】默认处理，" + msg);
                    WeChatPayer.getInstance().onError(errMsg);
                    break;
            }
        }
        // Runs after every response, whatever its type or code, so the activity closes as soon as
        // a result has been handled.
        finish();
    }
}
