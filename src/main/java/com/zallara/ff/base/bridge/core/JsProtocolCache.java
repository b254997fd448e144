/*
 * Supplies the list of bridge actions from the secondary cache. When the cached list is missing or
 * empty, it loads the list through ProtocolLoader and stores the result for later calls.
 */
package com.zallara.ff.base.bridge.core;

import bridge.web.js.core.protocol.ProtocolLoader;

import com.alibaba.fastjson.TypeReference;
import com.syvilor.common.web.dispatch.bean.ActionBean;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;

import java.util.List;

/**
 * 协议缓存类
 */
public class JsProtocolCache {

    private static final String CACHE_KEY = "cache_js_protocol";

    public static List<ActionBean> getProtocolList() {
        List<ActionBean> bridgeActions = (List<ActionBean>) CacheManager.secondaryCache
                .get(CACHE_KEY, new TypeReference<List<ActionBean>>() {
                }.getType());
        // An empty cached list also triggers a reload, so an empty load result is fetched again on
        // every call.
        if (bridgeActions == null || bridgeActions.isEmpty()) {
            bridgeActions = ProtocolLoader.getInstance().loadProtocols(AppContext.getContext());
            CacheManager.secondaryCache.put(CACHE_KEY, bridgeActions);
        }
        return bridgeActions;
    }

}
