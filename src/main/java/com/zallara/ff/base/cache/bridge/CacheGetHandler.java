/*
 * Reads one value from the cache chosen by the call's type and returns it to the page under data.
 * The chosen cache is wrapped in a ModuleCache set to the WEB module, which matches how the set
 * action writes, so the same key finds the value again.
 */
package com.zallara.ff.base.cache.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.cache.ModuleCache;
import com.zallara.ff.base.cache.ModuleName;
import com.zallara.ff.base.jsapi.model.CacheParams;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class CacheGetHandler extends BaseJsAction<CacheParams> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, CacheParams params) {

        // A null bean or an empty key is refused with an argument error.
        if (null == params || TextUtils.isEmpty(params.key)) {
            return fail_arg_error(callback);
        }

        // Types 1, 2 and 3 pick the http, generic and device info caches. Any other type, for
        // example 0, keeps this httpCache default.
        ModuleCache moduleCache = CacheManager.httpCache;
        switch (params.type) {
            case 1:
                moduleCache = CacheManager.httpCache;
                break;
            case 2:
                moduleCache = CacheManager.genericCache;
                break;
            case 3:
                moduleCache = CacheManager.deviceInfoCache;
                break;
        }

        Map<String, Object> result = new HashMap<>();
        // Web 模块前缀加在自己的包装上, 共用的 CacheManager 缓存不受影响
        result.put("data", new ModuleCache(moduleCache).setModule(ModuleName.WEB).get(params.key));

        return callbackBizResult(callback, STATE_SUCCESS, result);
    }
}
