/*
 * Builds one flat map of device, account and build values and hands it to the page as a success
 * result. There is no failure branch, so whatever each helper returns is passed through unchanged.
 */
package com.zallara.ff.base.bridge.device;

import android.os.Build;

import androidx.annotation.NonNull;

import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.DeviceUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.channel.ChannelHelper;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;
import device.token.account.util.AccountTokenUtils;
import lib.frame.core.web.config.VersionInfoProvider;

public class DeviceInfoHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callBack, Object jsParam) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("model", Build.MODEL);
        // The token and MAC address are read through the container's context, while the app
        // version and name below come from the AppContext singleton.
        deviceInfo.put("token", AccountTokenUtils.getToken(webContainer.getContext()));
        deviceInfo.put("macAddress", DeviceUtils.getMacAddress(webContainer.getContext()));
        deviceInfo.put("sysVersion", DeviceUtils.getSystemVersion());
        deviceInfo.put("appVersion", AppUtils.getVersionName(AppContext.getInstance()));
        deviceInfo.put("appName", AppUtils.getAppName(AppContext.getInstance()));
        deviceInfo.put("appChannel", ChannelHelper.getChannel());
        // The platform value is a fixed string, not derived from Build.
        deviceInfo.put("device", "ANDROID");
        deviceInfo.put("cVersion", VersionInfoProvider.getInstance().getVersion());
        return callbackBizResult(callBack, STATE_SUCCESS, deviceInfo);
    }

}
