/*
 * Gathers the common app and device values sent with requests, all at construction time: the app
 * version name from the application context is stored twice, as appVersion and v, the platform is
 * fixed to "Android", and the device name and account token come from helper utilities.
 */
package com.renvonia.medical.base.http.model;

import android.content.Context;

import androidx.annotation.Keep;

import device.token.account.util.AccountTokenUtils;
import com.syvilor.common.util.AppUtils;
import com.syvilor.common.util.DeviceUtils;
import com.zallara.ff.base.app.AppContext;

@Keep
public class PublicHttpParameter {

    private String appVersion;
    private String device;
    private String deviceName;
    private String v;
    private String deviceToken;

    public PublicHttpParameter() {
        Context context = AppContext.getContext();
        this.appVersion = AppUtils.getVersionName(context);
        this.v = appVersion;
        this.device = "Android";
        this.deviceName = DeviceUtils.getDeviceName();
        this.deviceToken = AccountTokenUtils.getToken(context);
    }

}
