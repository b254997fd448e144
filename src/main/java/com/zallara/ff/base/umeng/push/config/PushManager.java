/*
 * Lazily created, process-wide facade over the PushConfig supplied by AppComponent. Getters and
 * the alias, account and notification calls forward to that config, and they return null or do
 * nothing when no config was supplied. The exception is getPackageName, which falls back to the
 * app's own package. Alias registration and removal bypass the config and go to the push-layer
 * PushManager, which is written with its full package name because it shares this class's simple
 * name.
 */
package com.zallara.ff.base.umeng.push.config;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.umeng.push.PushCallback;

public class PushManager {

    private static PushManager instance;
    private PushConfig config;

    /**
     * 初始化 {@link PushConfig}
     */
    private void initConfig(){
        // The config is read once, inside getInstance's lock. If AppComponent has no config at
        // that moment, config stays null for the life of the singleton, and every config-backed
        // method below becomes a no-op.
        config = AppComponent.getInstance().getPushConfig();
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                // The second null check under the lock stops two racing threads from each building
                // an instance and fetching the config twice.
                if (instance == null) {
                    instance = new PushManager();
                    instance.initConfig();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        if (config == null) {
            return null;
        }
        return config.getAppId();
    }
    public String getChannel() {
        if (config == null) {
            return null;
        }
        return config.getChannel();
    }
    public String getAppKey() {
        if (config == null) {
            return null;
        }
        return config.getAppKey();
    }
    public String getAppSecret() {
        if (config == null) {
            return null;
        }
        return config.getAppSecret();
    }
    public String getPackageName() {
        // Empty values fall back as well as missing ones, so a config that returns "" still yields
        // the application's real package name.
        if (config == null || StringUtils.isEmpty(config.getPackageName())) {
            return AppContext.getContext().getPackageName();
        }
        return config.getPackageName();
    }

    /**
     * @param activity      activity
     * @param customMessage 自定义打开的消息参数
     */
    public void openNotification(Activity activity, @Nullable String customMessage) {
        if (config == null) {
            return;
        }
        config.openNotification(activity, customMessage);
    }

    /**
     * 取消和用户关联的id
     *
     * @param uid 用户ID
     * @param aliasType 别名类型
     */
    public void unregisterAlias(String uid, String aliasType) {
        // This call goes straight to the push-layer manager, so it works even when config is null.
        com.zallara.ff.base.umeng.push.PushManager.getInstance().removeAlias(uid,aliasType);
    }

    /**
     * 取消和用户关联的id
     *
     * @param uid 用户ID
     * @param aliasType 别名类型
     * @param callback 回调
     */
    public void unregisterAliasWithCallback(String uid, String aliasType, PushCallback callback) {
        com.zallara.ff.base.umeng.push.PushManager.getInstance().removeAlias(uid,aliasType,callback);
    }

    /**
     * 使用device token和用户关联。
     *
     * @param deviceToken curDeviceToken
     */
    public void setAlias(String deviceToken){
        if (config == null) {
            return;
        }
        // The token is passed through unchanged as the alias.
        config.setAlias(deviceToken);
    }

    /**
     * 保存当前登录用户的信息
     *
     * @param userKey    用户唯一标识
     */
    public void bindAccount(Context context, String userKey) {
        if (config == null) {
            return;
        }
        config.bindAccount(context, userKey);
    }

    /**
     * 注册用户id
     * @param uid       用户id
     * @param aliasType 别名类型
     */
    public void registerAlias(String uid, String aliasType) {
        com.zallara.ff.base.umeng.push.PushManager.getInstance().addAlias(uid,aliasType);
    }

    /**
     * 注册用户id,并且回调
     * @param uid       用户id
     * @param aliasType 别名类型
     * @param callback  回调
     */
    public void registerAliasWithCallback(String uid, String aliasType, PushCallback callback) {
        com.zallara.ff.base.umeng.push.PushManager.getInstance().addAlias(uid,aliasType,callback);
    }
}
