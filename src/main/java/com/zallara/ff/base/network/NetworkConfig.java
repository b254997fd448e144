/*
 * Builds one shared network configuration on first use from the NetworkConfigSource supplied by
 * AppComponent. Headers are copied from the source once, at creation. Domains, interceptor and
 * user agent are read from the source on each call, with an empty list, null or empty string when
 * it is missing.
 */
package com.zallara.ff.base.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zallara.ff.base.component.AppComponent;

import okhttp3.Interceptor;

/**
 * 描述: App的配置类，包括域名配置，网络配置, 网络拦截器等
 * 使用方法 NetworkConfig.getInstance()
 */
public class NetworkConfig {

    private static NetworkConfig instance;
    private NetworkConfigSource source;
    /**
     * Returned as is by getHeaders, so changes made by one caller are seen by every later caller.
     */
    private Map<String, String> headers = new HashMap<>();

    public static NetworkConfig getInstance() {
        if (instance == null) {
            synchronized (NetworkConfig.class) {
                if (instance == null) {
                    instance = new NetworkConfig();
                    instance.load();
                }
            }
        }
        return instance;
    }

    private void load() {
        source = AppComponent.getInstance().getNetworkConfigSource();
        if (source != null && source.getHeaders() != null) {
            headers.putAll(source.getHeaders());
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<String> getDomains() {
        return source != null && source.getDomains() != null ? source.getDomains() : new ArrayList<>();
    }

    public Interceptor getInterceptor() {
        return source != null && source.getInterceptor() != null ? source.getInterceptor() : null;
    }

    public String getAgent() {
        // Empty string only when there is no source; a present source may still return null.
        return source == null ? "" : source.getUserAgent();
    }
}
