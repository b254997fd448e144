/*
 * Wraps one IWXAPI behind a double-checked lazy singleton, created with the application context
 * and registered with the fixed app id. WeChatPayer uses it to check install state and pay support
 * and to send requests; handleIntent passes incoming intents to a caller-supplied handler.
 */
package com.renvonia.medical.service.pay.channel.wechat;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallara.ff.base.app.AppContext;

/**
 * 描述: 微信API操作类
 */
public class WeChatApi {

    private IWXAPI api;

    /**
     * volatile so the double-checked init in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile WeChatApi instance;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Runs once per process, from getInstance; registration must follow creation before any
     * request is sent.
     */
    private WeChatApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.getContext(),
                    APP_ID, false);
        }
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    public static WeChatApi getInstance() {
        if (instance == null) {
            synchronized (WeChatApi.class) {
                if (instance == null) {
                    instance = new WeChatApi();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    public boolean isSupportPay() {
        // 支持支付的最低微信SDK版本
        return api != null && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Uses api without a null check, relying on the constructor having set it.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * The same id the API was registered with; WeChatPayer copies it into each PayReq.
     */
    public String getAppId() {
        return APP_ID;
    }
}
