/*
 * Reports the screen width together with the status bar height to the page as a success result.
 */
package com.zallara.ff.base.bridge.device;

import androidx.annotation.NonNull;

import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;

public class ScreenSizeHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callBack, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("width", ScreenUtils.getScreenWidth(webContainer.getContext()));
        // Unlike ScreenMetricsHandler, the height key here carries
        // ScreenUtils.getStatusBarHeight(), which takes no context, rather than the screen height.
        map.put("height", ScreenUtils.getStatusBarHeight());
        return callbackBizResult(callBack, STATE_SUCCESS, map);
    }

}
