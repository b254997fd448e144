/*
 * Starts the Umeng push SDK once per process, registers the device and manages user aliases
 * through the SDK's PushAgent. Callers run the static init before register, as UmengInit and
 * UPushInitInChannel do, and both steps read their settings from the config class of the same
 * simple name. The alias methods are instance methods reached through getInstance, and each one
 * wraps the SDK's answer in an AliasCallback.
 */
package com.zallara.ff.base.umeng.push;

import android.content.Context;

import com.syvilor.common.util.LogUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.zallara.ff.base.app.AppContext;

/**
 * 友盟推送：SDK初始化、设备注册和用户别名。appKey、channel 等配置取自
 * {@link com.zallara.ff.base.umeng.push.config.PushManager}。
 */
public class PushManager {

    /**
     * Created lazily by getInstance; it holds no state of its own and only gives the alias methods
     * a receiver.
     */
    private static PushManager instance;

    /**
     * init and register run once per process: the first privacy consent starts push itself and
     * then runs the app's init, which would start it again.
     */
    private static boolean initialized;
    /**
     * Set before the SDK call, so a second register call returns even while the first is still
     * waiting for its callback, and a failed registration is not retried in this process.
     */
    private static boolean registered;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化推送SDK
     */
    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before UMConfigure.init runs, so an exception thrown from it still
        // leaves init marked as done.
        initialized = true;
        com.zallara.ff.base.umeng.push.config.PushManager config = com.zallara.ff.base.umeng.push.config.PushManager.getInstance();
        UMConfigure.init(context, config.getAppKey(), config.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, config.getAppSecret());
    }

    /**
     * 注册推送，成功后用 device token 和用户关联
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        PushAgent.getInstance(AppContext.getContext()).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The device token goes to the config object's one-argument setAlias, not to this
                // class's two-argument setAlias.
                com.zallara.ff.base.umeng.push.config.PushManager.getInstance().setAlias(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtil.error("push register fail: %s %s", errCode, errDesc);
            }
        });
    }

    /**
     * 添加用户别名
     *
     * @param alias     用户ID
     * @param aliasType 别名类型
     */
    public void addAlias(String alias, String aliasType) {
        // Passes no callback, so AliasCallback only logs the answer.
        addAlias(alias, aliasType, null);
    }

    public void addAlias(String alias, String aliasType, PushCallback callback) {
        PushAgent.getInstance(AppContext.getContext()).addAlias(alias, aliasType, new AliasCallback("addAlias", callback));
    }

    /**
     * 设置用户别名，同一别名类型下只保留这一个
     *
     * @param alias     用户ID
     * @param aliasType 别名类型
     */
    public void setAlias(String alias, String aliasType) {
        // Unlike add and remove, setAlias has no overload that takes a PushCallback, so its answer
        // is only logged.
        PushAgent.getInstance(AppContext.getContext()).setAlias(alias, aliasType, new AliasCallback("setAlias", null));
    }

    /**
     * 删除用户别名
     *
     * @param alias     用户ID
     * @param aliasType 别名类型
     */
    public void removeAlias(String alias, String aliasType) {
        removeAlias(alias, aliasType, null);
    }

    public void removeAlias(String alias, String aliasType, PushCallback callback) {
        PushAgent.getInstance(AppContext.getContext()).deleteAlias(alias, aliasType, new AliasCallback("removeAlias", callback));
    }

    /**
     * Logs the SDK's answer and hands it on to the caller's callback, if one was given.
     */
    private static class AliasCallback implements UPushAliasCallback {
        final String action;
        final PushCallback callback;

        AliasCallback(String action, PushCallback callback) {
            this.action = action;
            this.callback = callback;
        }

        @Override
        public void onMessage(boolean isSuccess, String message) {
            LogUtil.debug("%s: %s %s", action, isSuccess, message);
            if (callback != null) {
                callback.onResult(isSuccess, message);
            }
        }
    }
}
