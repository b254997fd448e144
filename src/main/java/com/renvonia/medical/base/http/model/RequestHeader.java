/*
 * Keeps one shared, lazily created request header and renders it as a semicolon-separated string.
 * refreshInstance builds the instance on first use with the fixed app id and the channel, then on
 * each call rewrites platform, version, login token and mode. toString reads its values from that
 * shared instance.
 */
package com.renvonia.medical.base.http.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.login2.LoginService;
import com.syvilor.common.util.AppUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.channel.ChannelHelper;

public class RequestHeader {

    private static final String DEFAULT_APP_ID = "yyingmedical-app";

    @JSONField(name = "appId")
    public String appId;
    @JSONField(name = "loginToken")
    public String loginToken;
    @JSONField(name = "channel")
    public String channel;
    @JSONField(name = "n")
    public String mode;
    @JSONField(name = "p")
    public String platform;
    @JSONField(name = "v")
    public String version;

    private static RequestHeader instance;

    /**
     * Always passes true, so each call here leaves mode as "1".
     */
    public static RequestHeader getInstance() {
        return refreshInstance(true);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("app/").append(instance.appId);
        // Authorization is added only while the login2 service reports a signed-in user, so a
        // signed-out string goes straight from the app part to ch.
        if (MisManager.getService(LoginService.class).isLoggedIn()) {
            sb.append(";Authorization:").append(instance.loginToken);
        }
        sb.append(";ch/").append(instance.channel);
        sb.append(";n/").append(instance.mode);
        sb.append(";p/").append(instance.platform);
        sb.append(";v/").append(instance.version);
        sb.append(";app/");
        return sb.toString();
    }

    public static RequestHeader refreshInstance(boolean fromMaster) {
        if (instance == null) {
            instance = new RequestHeader();
            instance.appId = DEFAULT_APP_ID;
            instance.channel = ChannelHelper.getChannel();
        }
        instance.platform = "Android";
        instance.version = AppUtils.getVersionName(AppContext.getContext());
        // String.format turns a null token into the text "Bearer null".
        instance.loginToken = String.format("Bearer %s", MisManager.getService(LoginService.class).getToken());
        instance.mode = fromMaster ? "1" : "0";
        return instance;
    }
}
