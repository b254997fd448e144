package com.renvonia.medical.base.config;

import androidx.annotation.NonNull;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.ISchemeHandler;
import com.zallara.ff.base.component.AppComponent;
import com.zallara.ff.base.router.scheme.SchemeConfig;
import com.zallara.ff.base.router.scheme.WebSchemeHandler;

/**
 * FFCenter配置
 * Run by InitialTask before the router is built: gives the frame the app's own route scheme and
 * host, so SchemeManager and RouteUrl build the app's urls. The other components keep their
 * defaults.
 */
public class FastFrameConfig implements IAutoBowArrow {

    /** 路由接口声明的scheme */
    private static final String SCHEME = "sykq";
    /** app主模块路由接口的host */
    private static final String HOST = "app.renvonia.com";

    @Override
    public void shoot() {
        AppComponent.getComponent().setSchemeConfig(new SchemeConfig() {
            @NonNull
            @Override
            public String getScheme() {
                return SCHEME;
            }

            @NonNull
            @Override
            public String getHost() {
                return HOST;
            }

            @NonNull
            @Override
            public ISchemeHandler getSchemeHandler() {
                // http、https在Web容器中打开
                return new WebSchemeHandler();
            }

            @Override
            public String resolveUrl(String url) {
                return url;
            }
        });
    }
}
