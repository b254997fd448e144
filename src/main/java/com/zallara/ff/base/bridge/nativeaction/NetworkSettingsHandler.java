/*
 * Calls NetworkHelper.openNotificationSettings with the container's context and answers success
 * with no payload; the call's data is not read.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.jsapi.util.NetworkHelper;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class NetworkSettingsHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object data) {
        NetworkHelper.openNotificationSettings(container.getContext());
        return callbackBizResult(callback, STATE_SUCCESS);
    }

}
