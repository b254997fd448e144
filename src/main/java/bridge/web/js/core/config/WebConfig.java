/*
 * Holds the web container settings in one shared instance; the version is read from
 * VersionInfoProvider on each call, never stored here.
 */
package bridge.web.js.core.config;

import lib.frame.core.web.config.VersionInfoProvider;

/**
 * Web容器配置
 */
public class WebConfig {

    private static WebConfig INSTANCE = new WebConfig();

    private WebConfig() {
    }

    public static WebConfig getInstance() {
        return INSTANCE;
    }

    /**
     * UA 中 WinClient/ 之后的容器版本
     */
    public String getContainerVersion() {
        return VersionInfoProvider.getInstance().getVersion();
    }
}
