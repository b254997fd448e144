package com.zallara.ff.base.dms.config;

/**
 * @description: DMS 参数构建提供器
 */
public interface ConfigSource {

    /**
     * DMS 连接前缀
     */
    public String getBaseUrl();

    /**
     * DMS 环境名称
     */
    public String getEnvName();
}
