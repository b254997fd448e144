package com.zallara.ff.base.component;

import com.zallara.ff.base.dms.config.ConfigSource;
import com.zallara.ff.base.network.NetworkConfigSource;
import com.zallara.ff.base.page.theme.ColorProvider;
import com.zallara.ff.base.page.theme.PageProvider;
import com.zallara.ff.base.page.theme.TextSizeProvider;
import com.zallara.ff.base.router.scheme.SchemeConfig;
import com.zallara.ff.base.umeng.push.config.PushConfig;
import com.zallara.ff.base.web.provider.WebProvider;

/**
 * 应用组件: 业务层注册的配置和提供器, 框架各模块从这里读取
 * Only the scheme config can be registered; the other getters return null, and their readers
 * then use their own defaults. The readers (NetworkConfig, SchemeManager, PageConfig...) read once,
 * so setSchemeConfig must run before its first use.
 */
public class AppComponent {

    private static AppComponent instance;

    private SchemeConfig schemeConfig;

    public static AppComponent getInstance() {
        if (instance == null) {
            synchronized (AppComponent.class) {
                if (instance == null) {
                    instance = new AppComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Same instance as getInstance.
     */
    public static AppComponent getComponent() {
        return getInstance();
    }

    /** 网络配置 */
    public NetworkConfigSource getNetworkConfigSource() {
        return null;
    }

    /** DMS 配置 */
    public ConfigSource getConfigSource() {
        return null;
    }

    /** 路由 Scheme 配置 */
    public SchemeConfig getSchemeConfig() {
        return schemeConfig;
    }

    public AppComponent setSchemeConfig(SchemeConfig schemeConfig) {
        this.schemeConfig = schemeConfig;
        return this;
    }

    /** 推送配置 */
    public PushConfig getPushConfig() {
        return null;
    }

    /** 主题颜色 */
    public ColorProvider getColorProvider() {
        return null;
    }

    /** 页面视图 */
    public PageProvider getPageProvider() {
        return null;
    }

    /** 字体大小 */
    public TextSizeProvider getTextSizeProvider() {
        return null;
    }

    /** Web容器 */
    public WebProvider getWebProvider() {
        return null;
    }
}
