// Stand-in for the Umeng push SDK (com.umeng.umsdk:push, not served): no push service is reached, so register() reports a failure (no device token) and alias calls report not bound.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(UPushRegisterCallback callback) {
        callback.onFailure("-1", "Umeng push is not available");
    }

    public void addAlias(String alias, String type, UPushAliasCallback callback) {
        callback.onMessage(false, "Umeng push is not available");
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        callback.onMessage(false, "Umeng push is not available");
    }

    public void deleteAlias(String alias, String type, UPushAliasCallback callback) {
        callback.onMessage(false, "Umeng push is not available");
    }
}
