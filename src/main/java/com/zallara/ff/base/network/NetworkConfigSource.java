package com.zallara.ff.base.network;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

/**
 * 描述: App的网络请求配置
 */
public interface NetworkConfigSource {

    /**
     * 编辑网络请求的基础请求头
     * @return 请求头
     */
    Map<String, String> getHeaders();

    /**
     * 获取域名列表
     * @return 域名列表
     */
    List<String> getDomains();

    /**
     * 添加拦截器
     * @return Interceptor
     */
    Interceptor getInterceptor();

    /**
     * 设置UA
     * @return UA
     */
    String getUserAgent();
}
