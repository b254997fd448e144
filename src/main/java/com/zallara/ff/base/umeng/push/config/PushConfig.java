/*
 * Contract a host app implements to supply push credentials and to carry out alias,
 * account-binding and notification-open actions. PushManager fetches one instance and forwards
 * calls to it.
 */
package com.zallara.ff.base.umeng.push.config;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public interface PushConfig {

    String getAppId();
    String getChannel();
    String getAppKey();
    String getAppSecret();
    String getPackageName();

    void setAlias( String alias);
    void bindAccount(Context context, String customerId);
    void openNotification(Activity activity, @Nullable String customMessage);

}
