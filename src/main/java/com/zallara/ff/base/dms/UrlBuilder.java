/*
 * Turns a major number, a minor number and optional parameters into a DMS data address. The pieces
 * are joined into a path and given a fixed suffix, the string is digested, and the digest replaces
 * $name in the base address.
 */
package com.zallara.ff.base.dms;

import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.crypto.DigestUtil;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.dms.config.EnvConfig;

import java.util.Map;
import java.util.TreeMap;

/**
 * @description: DMS 地址构建器
 */
public class UrlBuilder {

    private static final String URL_TEMPLATE = "https://dms.service.example/app/dms/data/$name.json";


    public static String buildUrl(int major, int minor, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Each entry appends /key/value in map iteration order, and that order changes the digest;
        // envParams returns a TreeMap, so its keys stay sorted. Example: major 3, minor 7 and
        // {env=prod} give n/3/7/env/prod before the suffix.
        if(params != null && !params.isEmpty()) {
            for(Map.Entry<String,String> e : params.entrySet()) {
                sb.append(String.format("/%s/%s",e.getKey(), e.getValue()));
            }
        }
        String prev =  String.format("n/%s/%s%sSALT_PLACEHOLDER", major, minor, sb.toString());

        return resolveBaseUrl().replace("$name", DigestUtil.digest(prev));
    }

    private static String resolveBaseUrl() {
        // An empty configured base falls back to the built-in template; otherwise the placeholder
        // file name is appended.
        String baseUrl = EnvConfig.getInstance().getBaseUrl();
        if(StringUtils.isEmpty(baseUrl)){
            return URL_TEMPLATE;
        } else {
            baseUrl = baseUrl + "/$name.json";
        }
        return baseUrl;
    }

    public static Map<String, String> defaultParams() {
        return envParams(AppContext.isDebug());
    }

    public static Map<String, String> envParams(boolean debug) {
        Map<String, String> params = new TreeMap<>();
        String env = EnvConfig.getInstance().getEnvName();
        // Release builds always use prod; debug builds use the configured env name, or test when
        // it is empty.
        if (debug) {
            if (!StringUtils.isNotEmpty(env)) {
                env = "test";
            }
        } else {
            env = "prod";
        }
        params.put("env", env);
        return params;
    }

}
