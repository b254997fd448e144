/*
 * Reduces the network type reported by NetworkUtils to a small status code the page can branch on.
 */
package com.zallara.ff.base.bridge.device;

import androidx.annotation.NonNull;

import com.syvilor.common.util.NetworkUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;

public class NetworkStatusHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callBack, Object data) {
        // Codes are 0 for no network, 1 for 2G, 3G or 4G, and 2 for Wi-Fi or Ethernet; any type
        // not listed in the switch keeps the default -1.
        int status = -1;
        switch (NetworkUtils.getNetworkType(webContainer.getContext())) {
            case NETWORK_NO:
                status = 0;
                break;
            case NETWORK_2G:
            case NETWORK_3G:
            case NETWORK_4G:
                status = 1;
                break;
            case NETWORK_WIFI:
            case NETWORK_ETHERNET:
                status = 2;
                break;
        }

        // The code is sent under the status key with a success state, even when it is -1.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        return callbackBizResult(callBack, STATE_SUCCESS, map);
    }

}
