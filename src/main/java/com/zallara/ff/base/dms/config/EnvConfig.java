package com.zallara.ff.base.dms.config;

import com.zallara.ff.base.component.AppComponent;

public class EnvConfig {

    private ConfigSource provider;

    private static EnvConfig instance;

    /**
     * The provider is looked up once, on first access. Later changes in AppComponent are not seen.
     */
    public static EnvConfig getInstance() {
        if (instance == null) {
            synchronized (EnvConfig.class) {
                if (instance == null) {
                    instance = new EnvConfig();
                    instance.loadProvider();
                }
            }
        }
        return instance;
    }

    private void loadProvider() {
        provider = AppComponent.getComponent().getConfigSource();
    }


    /**
     * Without a provider, returns the system property zallara.dms.baseUrl (the start command and
     * tests point it at the backend stand-in), or "" when unset, which UrlBuilder treats as "use the
     * default template".
     */
    public String getBaseUrl() {
        if (provider == null) {
            return System.getProperty("zallara.dms.baseUrl", "");
        } else {
            return provider.getBaseUrl();
        }
    }

    public String getEnvName() {
        if (provider == null) {
            return "";
        } else {
            return provider.getEnvName();
        }
    }
}
