/*
 * Lazily created singleton that answers scheme, host, handler and url-resolution queries from an
 * optional SchemeConfig and substitutes built-in defaults whenever the config is missing or
 * returns empty values.
 */
package com.zallara.ff.base.router.scheme;

import com.renvonia.common.router.ISchemeHandler;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.component.AppComponent;

public class SchemeManager {
    private SchemeConfig config;
    private static volatile SchemeManager instance;

    /**
     * Double-checked locking on a volatile field. instance is set only after loadConfig returns,
     * so no thread sees a manager whose config is not yet loaded.
     */
    public static SchemeManager getInstance() {
        if (instance == null) {
            synchronized (SchemeManager.class) {
                if (instance == null){
                    SchemeManager created = new SchemeManager();
                    created.loadConfig();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        // Read once, when the singleton is created; a config supplied to the app component later
        // is not picked up. The result may be null.
        config = AppComponent.getComponent().getSchemeConfig();
    }

    public ISchemeHandler getSchemeHandler() {
        if (config != null){
            return config.getSchemeHandler();
        }
        // 没有配置时http、https在Web容器中打开
        return new WebSchemeHandler();
    }

    public String getHost() {
        if (config == null || StringUtils.isEmpty(config.getHost())){
            return "app.router.example";
        }
        return config.getHost();
    }

    public String getScheme() {
        // 没有配置时用路由接口声明的scheme，否则RouteUrl拼出的url找不到路由
        if (config == null || StringUtils.isEmpty(config.getScheme())){
            return "sykq";
        }
        return config.getScheme();
    }

    public String resolveUrl(String fullUrl) {
        // config.resolveUrl is called twice. A null or empty result, or no config at all, returns
        // the input url unchanged.
        if (config != null && !StringUtils.isEmpty(config.resolveUrl(fullUrl))){
            return config.resolveUrl(fullUrl);
        }
        return fullUrl;
    }
}
