package com.zallara.ff.base.webview;

import bridge.web.js.core.config.WebConfig;

import com.syvilor.common.util.StringUtils;

/**
 * WebView工具类
 */
public class WebUtils {


    /**
     * Only the http and https prefixes count; other schemes return false.
     */
    public static boolean isHttpUrl(String url) {
        return StringUtils.startsWith(url, "http://") || StringUtils.startsWith(url, "https://");
    }

    public static String getContainerVersion() {
        return WebConfig.getInstance().getContainerVersion();
    }

}
