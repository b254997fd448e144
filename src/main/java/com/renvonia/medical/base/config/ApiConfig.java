package com.renvonia.medical.base.config;

/**
 * 接口地址配置
 */
public class ApiConfig {

    /**
     * 业务接口根地址，以 / 结尾，接口路径直接拼在后面。
     * Read once, when the class is first used, from the system property renvonia.api.baseUrl; the
     * start command and tests point it at the backend stand-in.
     */
    public static final String BASE_URL = System.getProperty("renvonia.api.baseUrl", "http://127.0.0.1:8080/");
}
