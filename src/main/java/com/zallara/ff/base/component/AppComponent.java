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
 * Each getter returns null until its setter ran; the readers then use their own defaults. The
 * readers (NetworkConfig, SchemeManager, PageConfig...) read once, so the setters must run before
 * their first use.
 */
public class AppComponent {

    private static AppComponent instance;

    private NetworkConfigSource networkConfigSource;
    private ConfigSource configSource;
    private SchemeConfig schemeConfig;
    private PushConfig pushConfig;
    private ColorProvider colorProvider;
    private PageProvider pageProvider;
    private TextSizeProvider textSizeProvider;
    private WebProvider webProvider;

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
        return networkConfigSource;
    }

    public AppComponent setNetworkConfigSource(NetworkConfigSource networkConfigSource) {
        this.networkConfigSource = networkConfigSource;
        return this;
    }

    /** DMS 配置 */
    public ConfigSource getConfigSource() {
        return configSource;
    }

    public AppComponent setConfigSource(ConfigSource configSource) {
        this.configSource = configSource;
        return this;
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
        return pushConfig;
    }

    public AppComponent setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    /** 主题颜色 */
    public ColorProvider getColorProvider() {
        return colorProvider;
    }

    public AppComponent setColorProvider(ColorProvider colorProvider) {
        this.colorProvider = colorProvider;
        return this;
    }

    /** 页面视图 */
    public PageProvider getPageProvider() {
        return pageProvider;
    }

    public AppComponent setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        return this;
    }

    /** 字体大小 */
    public TextSizeProvider getTextSizeProvider() {
        return textSizeProvider;
    }

    public AppComponent setTextSizeProvider(TextSizeProvider textSizeProvider) {
        this.textSizeProvider = textSizeProvider;
        return this;
    }

    /** Web容器 */
    public WebProvider getWebProvider() {
        return webProvider;
    }

    public AppComponent setWebProvider(WebProvider webProvider) {
        this.webProvider = webProvider;
        return this;
    }
}
